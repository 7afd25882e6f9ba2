/*
 * Lists every LaneSign in the ObjectCatalog as a 46 by 46 item, and lets the user set or clear a
 * lane's sign override while the header shows the current choice. load binds the lane and selects
 * the item whose id matches its override. The listener looks up the sign by item id when the item
 * is selected, or uses null when it is not. It then has the lane update its sign and refreshes the
 * header.
 */
package se.nornevan.software.trafficbuilder.ui.sidepanel.selectors;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;

/**
 * Panel for choosing the sign override of a lane from the catalog of {@link Lane.LaneSign}
 */
public class SignPanel extends SelectionGroup<IdentifiedItem> {

    /**
     * The lane being edited. It is null until the first load, and clicks are ignored until then.
     */
    private Lane selectedSign;

    public SignPanel() {
        super(ListPanel.createPanel(Theme.getInstance().sidePanelBackground, Strings.get("ssp_railing"), true, true), 240);
        getContainer().setMaxHeight(100);
        setSize(getContainer().getWidth(), getContainer().getHeight());

        IdentifiedItem[] signs = new IdentifiedItem[ObjectCatalog.getInstance().lanes.length];
        for (int i = 0; i < signs.length; i++) {
            Lane.LaneSign laneSign = ObjectCatalog.getInstance().lanes[i];
            signs[i] = new IdentifiedItem(laneSign.getId(), laneSign.getRenderer(), null);
            signs[i].setSize(46, 46);
        }
        setModel(new SelectionModel<IdentifiedItem>(signs, -1));

        onClick().setActive(true);
        onClick().setExclusive(false);

        addSelectionListener(new SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelect(IdentifiedItem item, boolean b) {
                if (selectedSign != null) {
                    // A selected item resolves back to its LaneSign by id through the catalog.
                    // Deselecting clears the override.
                    Lane.LaneSign sign = b ? GameUtils.findInArrayById(ObjectCatalog.getInstance().lanes, item.getId()) : null;
                    selectedSign.setSignOverride(sign);
                    selectedSign.updateSign();
                    showPressed();
                }
            }
        });
    }

    public void load(DragController group, Lane item) {
        bindGroup(group);
        selectedSign = item;
        // An override selects its matching item, and no override clears the selection.
        if(item.getSignOverride() != null) {
        	onClick().setSelectedId(item.getSignOverride().getId(), true);
        } else {
        	onClick().clearSelection();
        }

        showPressed();
    }

    private void showPressed() {
        // An id of -1 means nothing is selected, and the header shows emptyIcon. Any other id is
        // looked up in the catalog for its renderer.
        final int selectedId = onClick().getSelectedId();
        if(selectedId == -1) {
            ((IconTextButton) getContainer()).setIcon(Theme.getInstance().emptyIcon);
        } else {
            ((IconTextButton) getContainer()).setImage(GameUtils.findInArrayById(ObjectCatalog.getInstance().lanes, selectedId).getRenderer());
        }
    }
}
