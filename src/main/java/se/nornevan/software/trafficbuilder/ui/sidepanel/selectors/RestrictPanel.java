/*
 * Shows one toggle per vehicle type a road lists, reflecting which types the road allows, and
 * writes each toggle back to the road. load binds the road, swaps in a selection model shared by
 * every road with the same getMap() key, and marks each lane type by road.isAllowed. The listener
 * passes the item's id and state to setLaneFlagById and refreshes the road.
 */
package se.nornevan.software.trafficbuilder.ui.sidepanel.selectors;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Panel for choosing which vehicle types may use a road
 */
public class RestrictPanel extends SelectionGroup<IdentifiedItem> {

    /**
     * The road being edited. load sets it, and load must run before any selection event reaches
     * the listener.
     */
    private Road selectedRestriction;

    /**
     * Selection models, built once per road type
     */
    private final Map<RoadType, SelectionModel<IdentifiedItem>> groupCache = new HashMap<RoadType, SelectionModel<IdentifiedItem>>();

    public RestrictPanel() {
        super(ListPanel.createPanel(Theme.getInstance().restrictBackground, Strings.get("ssp_restrict"), true, false), 300);

        addSelectionListener(new SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelect(IdentifiedItem item, boolean selected) {
                selectedRestriction.setLaneFlagById(item.getId(), selected);
                selectedRestriction.updateState(true);
            }
        });
    }

    public void load(DragController group, Road road) {
        bindGroup(group);
        selectedRestriction = road;
        // Cached models are shared, so the loop below overwrites the selection left by any road
        // loaded earlier.
        setModel(modelFor(road));

        for (int i = 0; i < road.getLaneTypes().length; i++) {
            VehicleType type = road.getLaneTypes()[i];
            boolean allowed = road.isAllowed(type);
            onClick().setSelectedId(type.getId(), allowed);
        }
    }

    private SelectionModel<IdentifiedItem> modelFor(Road road) {
        // Keyed by road.getMap(). The first road loaded for each key decides which items the model
        // holds.
        SelectionModel<IdentifiedItem> model = groupCache.get(road.getMap());

        if(model != null) {
            return model;
        } else {
            VehicleType[] laneTypes = road.getLaneTypes();
            // a trailing SERVICE_VEHICLES entry is not offered for restriction
            IdentifiedItem[] restrictions = new IdentifiedItem[laneTypes[laneTypes.length - 1] == VehicleType.SERVICE_VEHICLES ? laneTypes.length - 1 : laneTypes.length];
            for (int i = 0; i < restrictions.length; i++) {
                VehicleType laneType = laneTypes[i];
                IdentifiedItem restriction = new IdentifiedItem(laneType.getId(), laneType.getIcon(), laneType.getName());
                if(TrafficSettings.useLargeLabels) {
                    // With large labels, items are 70 by 70, or 70 by 84 when the name holds a
                    // line break.
                    restriction.setSize(70, laneType.getName().contains("\n") ? 84 : 70);
                }
                restrictions[i] = restriction;
            }

            model = new SelectionModel<IdentifiedItem>(restrictions, -1);
            // The model is configured before caching, so later loads reuse a model that is already
            // set up.
            model.setActive(false);
            model.setExclusive(false);
            groupCache.put(road.getMap(), model);
            return model;
        }
    }
}
