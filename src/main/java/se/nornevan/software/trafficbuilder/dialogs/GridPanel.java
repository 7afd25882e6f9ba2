/*
 * Builds a two-row tool panel with a grid chooser and a layer chooser, and reports choices through
 * a single GridListener. Each row is a SelectionGroup tied to a button. Both groups share one
 * DragController as their highlighter, which the panel places on resize and resets before layout.
 * The grid group's press popup also carries a size slider. Changes are shown on the buttons at
 * once but reach the listener only after setListener has been called.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.widgets2.IntUnit;

public class GridPanel extends ListPanel {

    private final DragController handler;
    private final IconTextButton gridButton;
    private final SelectionGroup<IdentifiedItem> gridGroup;
    private final ValueSlider gridSizeSlider;
    private final IconTextButton layerButton;
    private final SelectionGroup<IdentifiedItem> layerGroup;
    /**
     * Null until setListener is called; every callback checks it before use, so changes made
     * earlier are not reported.
     */
    private GridListener listener;

// --------------------------- CONSTRUCTORS ---------------------------

    public GridPanel() {

        // Scrolling is off, so the cap of 80 does not bind and the panel keeps the height of its
        // two rows.
        super(false);
        setMaxHeight(80);

        handler = new DragController(this);

        gridButton = addIconButton(Theme.getInstance().gridRegion, Strings.getString("im_grid"), true, false);
        gridGroup = new SelectionGroup<IdentifiedItem>(gridButton, 300);
        gridGroup.setHighlighter(handler);

        IdentifiedItem[] items = new IdentifiedItem[3];

        items[0] = new IdentifiedItem(0, Theme.getInstance().gridRegion, null);
        items[1] = new IdentifiedItem(1, Theme.getInstance().gridStyle1Icon, null);
        items[2] = new IdentifiedItem(2, Theme.getInstance().gridStyle2Icon, null);

        for (int i = 0; i < items.length; i++) {
            items[i].setSize(46, 46);
        }

        gridGroup.setModel(new SelectionModel(items, 0));
        gridGroup.onClick().setActive(true);
        gridGroup.onClick().setExclusive(true);
        // Each grid choice copies its icon onto the grid button, but only clicks (fromClick) reach
        // the listener, so a selection set in code just updates the icon.
        gridGroup.setImage(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean fromClick) {
                gridButton.setIcon(item.getIcon());
                if (listener != null && fromClick) {
                    listener.gridToggled(item.getId());
                }
            }
        });


        // The slider is 10 narrower than the press popup and sits at x 5, leaving 5 on each side;
        // a popup 300 wide gives a slider 290 wide.
        gridSizeSlider = new ValueSlider((int)gridGroup.onPress().getWidth() - 10, new IntUnit(1, 5, 1, Strings.getString("top_size")));
        // The y offset is the popup's height as it stands, so the slider lands beyond the area
        // already in use; the lines below then grow the popup to cover it.
        gridSizeSlider.setPosition((float) 5, gridGroup.onPress().getHeight());
        gridSizeSlider.setValue(2);
        gridGroup.onPress().addActor(gridSizeSlider);
        // Grows the popup to the slider's far edge plus a margin of 5; a popup 100 high with a
        // slider 30 high at y 100 becomes 135 high. It must follow setPosition and addActor, since
        // it reads the slider's final y.
        gridGroup.onPress().setHeight(gridSizeSlider.getY() + gridSizeSlider.getHeight() + 5);
        gridSizeSlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                if (listener != null) {
                    // Math.round turns the float slider value into the whole size sent out, so 2.0
                    // becomes 2.
                    listener.gridSizeChanged(Math.round(value));
                }
            }
        });

        layerButton = addTextButton("NA", Strings.getString("im_layer"), true, false);
        layerGroup = new SelectionGroup<IdentifiedItem>(layerButton, 200);
        layerGroup.setHighlighter(handler);

        // One item per layer from minLayer to maxLayer inclusive, so a range of -2 to 3 gives 6
        // items.
        items = new IdentifiedItem[TrafficSettings.maxLayer - TrafficSettings.minLayer + 1];

        for (int i = 0; i < items.length; i++) {
            // highest layer first
            items[i] = new IdentifiedItem(TrafficSettings.maxLayer - i, String.valueOf(TrafficSettings.maxLayer - i), null);
            items[i].setSize(46, 46);
        }

        layerGroup.setModel(new SelectionModel(items, 0));
        layerGroup.onClick().setActive(true);
        layerGroup.onClick().setExclusive(true);
        layerGroup.setImage(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean fromClick) {
                // Unlike the grid callback, this one does not test fromClick, so any selection the
                // group reports, clicked or set in code, is passed on as layerChanged.
                layerButton.setText(item.getText());
                if (listener != null) {
                    listener.layerChanged(Math.round(item.getId()));
                }
            }
        });

        // The layer row is added before the grid row, and updateLayout runs once after both rows
        // exist.
        addRow(layerGroup);
        addRow(gridGroup);

        updateLayout();
    }

// -------------------------- OVERRIDE METHODS --------------------------

    @Override
    public void onResize(float width, float height, float top) {
        super.onResize(width, height, top);
        // The shared drag controller is placed after the base class has handled the resize, with
        // the same width, height and top.
        handler.placeAt(width, height, top);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Runs after the base preparation and drops the controller's frame before each layout
        // pass.
        handler.setFrame(null);
    }

// -------------------------- PUBLIC METHODS --------------------------

    public void setListener(GridListener listener) {
        this.listener = listener;
    }

    public void setLayer(int layer) {
        // Selects only the item matching layer, then writes the same number onto the button, so
        // the label shows the layer even if the group reports nothing for this selection.
        layerGroup.onClick().selectOnly(layer);
        layerButton.setText(String.valueOf(layer));
    }

    /** Same as {@link #setLayer}. */
    public void setValue(int layer) {
        setLayer(layer);
    }

// -------------------------- INNER CLASSES --------------------------

    public interface GridListener {
        /**
         * Receives the rounded slider value; gridToggled gets only clicked grid ids, and
         * layerChanged gets layer numbers from any reported selection.
         */
        void gridSizeChanged(int size);
        void gridToggled(int type);
        void layerChanged(int layer);
    }
}
