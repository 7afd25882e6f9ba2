/*
 * Lets the user pick an option for a NodeHolder from a grid of swatches, with a header swatch that
 * shows the current choice or a "none" marker. load binds the holder and syncs the selection from
 * its node. The selection listener writes the picked item's data back to the holder, or null when
 * deselected. It then refreshes the header and, for an IntersectionRoad, updates its state.
 */
package se.nornevan.software.trafficbuilder.ui.sidepanel.selectors;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.NodeHolder;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;

/**
 * Panel for selecting a color option, or none
 */
public class ColorPanel extends SelectionGroup<ItemWidget> {

    /**
     * The holder being edited. It is null until the first load, and the listener ignores clicks
     * while it is null.
     */
    private NodeHolder selectedItem;

    public ColorPanel() {
        // The header container is a ColorSwatch starting at ColorOption.NONE. Later code casts
        // getContainer() back to that type.
        super(new ColorSwatch(ColorOption.NONE, Strings.get("bp_color")), 240);
        ListPanel.setFramed((ItemWidget) getContainer(), false);
        getContainer().setMaxHeight(100);
        setSize(getContainer().getWidth(), getContainer().getHeight());

        // Builds one 46 by 46 swatch per entry of Lane.signTypes, in the same order.
        ItemWidget[] swatches = new ItemWidget[Lane.signTypes.length];
        for (int i = 0; i < swatches.length; i++) {
            ItemWidget swatch = new ItemWidget(Lane.signTypes[i]);
            swatch.setSize(46, 46);
            swatches[i] = swatch;
        }

        // Starts at -1, the id that showPressed treats as nothing selected.
        setModel(new SelectionModel<ItemWidget>(swatches, -1));

        onClick().setActive(true);
        onClick().setExclusive(false);

        addSelectionListener(new SelectionListener<ItemWidget>() {
            @Override
            public void onSelect(ItemWidget itemWidget, boolean b) {
                if (selectedItem != null) {
                    if(itemWidget.isSelected()) {
                        // itemWidget.isSelected(), not the boolean argument, decides between
                        // setting and clearing the node.
                        selectedItem.setNode(itemWidget.getData());
                    } else {
                        selectedItem.setNode(null);
                    }

                    showPressed();

                    if(selectedItem instanceof IntersectionRoad) {
                        ((IntersectionRoad) selectedItem).updateState(false);
                    }
                }
            }
        });
    }

    public void load(DragController group, NodeHolder nodeHolder) {
        bindGroup(group);
        selectedItem = nodeHolder;

        // A holder with no node clears the selection. Otherwise the swatch whose id matches the
        // node's id is selected.
        if(selectedItem.getNode() == null) {
            onClick().clearSelection();
        } else {
            onClick().setSelectedId(selectedItem.getNode().getId(), true);
        }
        showPressed();
    }

    private void showPressed() {
        // With nothing selected, the header shows the marker and NONE. Otherwise it hides the
        // marker and copies the first selected swatch's data.
        if(onClick().getSelectedId() == -1) {
            ((ColorSwatch) getContainer()).setChecked(true);
            ((ItemWidget) getContainer()).setData(ColorOption.NONE);
        } else {
            ((ColorSwatch) getContainer()).setChecked(false);
            ((ItemWidget) getContainer()).setData(((ItemWidget) onClick().firstSelected()).getData());
        }
    }


    /**
     * Swatch showing the current color, with a marker when none is set
     */
    private static class ColorSwatch extends ItemWidget {

        /**
         * The image is built even when emptyIcon is null, but it is only added as a child when the
         * icon exists.
         */
        private final com.badlogic.gdx.scenes.scene2d.ui.Image checkBox = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().emptyIcon);

        public ColorSwatch(ColorOption node, String text) {
            super(node, text);
            if (Theme.getInstance().emptyIcon != null) addActor(checkBox);
        }

        public void setChecked(boolean isChecked) {
            checkBox.setVisible(isChecked);
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            // Example: a frame at x 10 with width 60 and a 20-wide icon give x = 10 + (60 - 20) /
            // 2 = 30. y is centered the same way.
            if(checkBox != null) {
                //center child

                checkBox.setPosition(frame.getX() + (frame.getWidth() - checkBox.getWidth()) / 2f, frame.getY() + (frame.getHeight() - checkBox.getHeight()) / 2f);
            }
        }
    }
}
