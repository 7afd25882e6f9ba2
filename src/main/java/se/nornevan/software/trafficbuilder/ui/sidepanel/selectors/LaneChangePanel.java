/*
 * Edits two on/off flags of a DisplayFlags object through a two-item selector, and shows their
 * combined state as one of four header icons. load binds the object and mirrors its flags into the
 * selection. The listener writes a toggled flag back, updates IntersectionRoad state and refreshes
 * the header.
 */
package se.nornevan.software.trafficbuilder.ui.sidepanel.selectors;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class LaneChangePanel extends SelectionGroup<IdentifiedItem> {

    /**
     * The object being edited. The listener skips clicks while it is null, and showPressed is
     * reached only after it is set.
     */
    private DisplayFlags selectedLane;

    public LaneChangePanel() {
        super(ListPanel.createPanel(Theme.getInstance().sidePanelBackground, Strings.get("ssp_laneChange"), true, false), 300);

        // The ids 0 and 1 are what the listener matches to choose which flag to change.
        IdentifiedItem[] signs = new IdentifiedItem[] {
            new IdentifiedItem(0, Theme.getInstance().textureRegion41, null),
            new IdentifiedItem(1, Theme.getInstance().textureRegion42, null)
        };
        for (int i = 0; i < signs.length; i++) {
            signs[i].setSize(46, 46);
        }
        setModel(new SelectionModel<IdentifiedItem>(signs, -1));

        onClick().setActive(false);
        onClick().setExclusive(false);

        addSelectionListener(new SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelect(IdentifiedItem item, boolean b) {
                if(selectedLane != null) {
                    // Id 0 drives setBlinking and id 1 drives setDimmed, using the boolean passed
                    // with the event.
                    if(item.getId() == 0) {
                        selectedLane.setBlinking(b);
                    } else if (item.getId() == 1) {
                        selectedLane.setDimmed(b);
                    }
                    // updateState(true) runs before the header refresh.
                    if(selectedLane instanceof IntersectionRoad) {
                        ((IntersectionRoad) selectedLane).updateState(true);
                    }
                    showPressed();
                }
            }
        });
    }

    public void load(DragController group, DisplayFlags item) {
        bindGroup(group);
        selectedLane = item;
        // Mirrors the object's two flags into items 0 and 1 before the header is refreshed.
        onClick().setSelectedId(0, item.isDimmed());
        onClick().setSelectedId(1, item.isBlinking());
        showPressed();
    }

    private void showPressed() {
        // Example: both flags set give laneIconDimBlink, dimmed only gives laneIconDim, blinking
        // only gives laneIconBlink, and neither gives laneIcon.
        if(selectedLane.isDimmed()) {
            if(selectedLane.isBlinking()) {
                ((IconTextButton) getContainer()).setImage(Theme.getInstance().laneIconDimBlink);
            } else {
                ((IconTextButton) getContainer()).setImage(Theme.getInstance().laneIconDim);
            }
        } else {
            if(selectedLane.isBlinking()){
                ((IconTextButton) getContainer()).setImage(Theme.getInstance().laneIconBlink);
            } else {
                ((IconTextButton) getContainer()).setImage(Theme.getInstance().laneIcon);
            }
        }
    }
}
