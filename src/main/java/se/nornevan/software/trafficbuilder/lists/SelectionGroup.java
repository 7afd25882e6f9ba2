/*
 * Lays out the items of a SelectionModel as a grid inside a separate content frame and turns
 * clicks on them into model selections. The container button stays in this group along with an
 * indicator. Clicking the container hands the content frame and its computed height to the
 * HighlightListener's onGrab, which is how the grid reaches the screen. setModel must run before
 * any item click, since the click handler reads the model. Each accepted toggle goes first to the
 * single selection listener, then to the extra listeners in the order they were added.
 */
package se.nornevan.software.trafficbuilder.lists;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

public class SelectionGroup<T extends Actor & Identified & Selectable> extends LayoutGroup {

    private final PressableButton container;
    private final Actor indicator;
    private final WidgetGroup content;
    private final float width;

    /**
     * Height of the laid-out grid in whole pixels, set by rebuildItems and passed as the third
     * onGrab argument; it stays 0 until a model is set.
     */
    private int contentHeight;

    private T[] items;
    private SelectionModel<T> selection;
    private HighlightListener highlighter;
    private SelectionListener<T> selectListener;
    private List<SelectionListener<T>> extraListeners;

    public SelectionGroup(PressableButton container, float width) {
        setLayoutEnabled(false);
        this.width = width;
        this.container = container;
        container.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (highlighter != null) {
                    highlighter.onGrab(SelectionGroup.this, content, contentHeight);
                }
            }
        });

        indicator = new Image(Theme.getInstance().indicatorRegion);
        indicator.setSize(40f, 40f);

        content = new ContentFrame();

        addActor(container);
        addActor(indicator);
        invalidateLayout();

        setSize(container.getWidth(), container.getHeight());
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // The indicator shows only while the model is active. It is inset by (getHeight() -
        // indicator height) / 2 from the container's x and from the group's bottom, so a 60-high
        // group puts the 40-pixel indicator 10 pixels in on both axes.
        if ((selection != null) && selection.isActive()) {
            indicator.setVisible(true);
            indicator.setPosition(container.getX() + (getHeight() - indicator.getHeight()) / 2f,
                    (getHeight() - indicator.getHeight()) / 2f);
        } else {
            indicator.setVisible(false);
        }
    }

    public void setModel(SelectionModel<T> model) {
        // The grid is rebuilt only when a different model object arrives. layoutChildren runs
        // every time, so the indicator follows the model's active flag.
        if (selection != model) {
            selection = model;
            rebuildItems();
        }

        layoutChildren();
    }

    public SelectionModel<T> getModel() {
        return selection;
    }

    private void rebuildItems() {
        content.clear();

        items = selection.getItems();
        for (int i = 0; i < items.length; i++) {
            // Removing the handler before adding it keeps each item at one copy when the same
            // items come back through another rebuild.
            items[i].removeListener(clickHandler);
            items[i].addListener(clickHandler);
        }
        // Every cell takes items[0]'s width and the tallest item's height, so items are expected
        // to share a width and the array to hold at least one item.
        int maxItemWidth = (int) items[0].getWidth();
        int maxItemHeight = 0;

        for (int i = 0; i < items.length; i++) {
            maxItemHeight = Math.max(maxItemHeight, (int) items[i].getHeight());
        }

        // Align items to a grid.

        int minimumPadding = 4, padding = minimumPadding;

        // Columns are as many 4-pixel-padded cells as fit in the group width, capped at the item
        // count. For width 200, items 44 wide and 6 items: floor(196 / 48) = 4 columns, and
        // fullWidth = 5 * 4 + 4 * 44 = 196.
        int maxGridCols = Math.min(items.length, (int) Math.floor((width - 4) / (maxItemWidth + 4))), currentGridCol;
        int maxGridRows, currentGridRow;

        float fullWidth = (maxGridCols + 1) * padding + maxGridCols * maxItemWidth;
        float fullHeight;

        for (int i = 0; i < items.length; i++) {
            currentGridCol = i % maxGridCols;
            currentGridRow = i / maxGridCols;

            // Cells fill row by row from the bottom left, since y grows upward. With 40-high
            // items, item 5 is in column 1, row 1, at x = 44 + 8 = 52 and y = 8 + 40 = 48.
            items[i].setPosition((int) (currentGridCol * maxItemWidth + (currentGridCol + 1) * minimumPadding + 0f),
                    ((currentGridRow + 1) * padding) + (currentGridRow * maxItemHeight));

            content.addActor(items[i]);
        }

        // Six items in 4 columns give ceil(1.5) = 2 rows and fullHeight = 3 * 4 + 2 * 40 = 92,
        // which also becomes contentHeight.
        maxGridRows = (int) Math.ceil((float) (items.length) / (float) maxGridCols);
        fullHeight = (maxGridRows + 1) * padding + (maxGridRows) * maxItemHeight;

        contentHeight = (int) fullHeight;
        content.setSize(fullWidth, fullHeight);
    }

    public WidgetGroup getContent() {
        return content;
    }

    private final ClickListener clickHandler = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The event's getListenerActor() is cast to T without a check. Only items registered in rebuildItems
            // carry this handler.
            toggleItem((T) event.getListenerActor());
        }
    };

    // When exclusive, refuse to deselect the last selected item.
    private void toggleItem(T object) {
        // An unselected item is always toggled. A selected one is unselected only when the model
        // is non-exclusive or more than one flag is set; otherwise the click changes nothing and
        // notifies no listener.
        if (!(selection.isExclusive() && object.isSelected())
                || (selection.isExclusive() && (numberOfSelections(selection.getSelectionFlags()) > 1))) {
            selection.select(object, !object.isSelected());

            if (selectListener != null) {
                // Listeners get the state read back after the model call, which is the clicked
                // item's new state. Other items that the model cleared in active mode are not
                // reported.
                selectListener.onSelect(object, object.isSelected());
            }
            if (extraListeners != null) {
                for (int i = 0; i < extraListeners.size(); i++) {
                    extraListeners.get(i).onSelect(object, object.isSelected());
                }
            }
        }
    }

    private int numberOfSelections(boolean[] flags) {
        int result = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                result += 1;
            }
        }
        return result;
    }

    public void setSoundEnabled(boolean enabled) {
        container.setSelected(enabled);
    }

    public PressableButton getContainer() {
        return container;
    }

    public void setHighlighter(HighlightListener handler) {
        highlighter = handler;
    }

    public void setSelectionListener(SelectionListener<T> selectListener) {
        this.selectListener = selectListener;
    }

    /** Same as {@link #getModel}. */
    public SelectionModel<T> onClick() {
        return getModel();
    }

    /** Same as {@link #getContent}. */
    public WidgetGroup onPress() {
        return getContent();
    }

    /** Same as {@link #setSelectionListener}. */
    public void setSelectListener(SelectionListener<T> selectListener) {
        setSelectionListener(selectListener);
    }

    /** Same as {@link #setSelectionListener}. */
    public void setListener(SelectionListener<T> selectListener) {
        setSelectionListener(selectListener);
    }

    /** Same as {@link #setHighlighter}. */
    public void setSelectionHandler(HighlightListener handler) {
        setHighlighter(handler);
    }

    /**
     * Shows the current selection on the container. Does nothing here; the pickers that show
     * their choice on the container override it.
     */
    public void showReleased() {
    }

    /** Same as {@link #setHighlighter}. */
    public void setImage(HighlightListener handler) {
        setHighlighter(handler);
    }

    /** With a selection listener: same as {@link #setSelectionListener}. */
    public void setImage(SelectionListener<T> selectListener) {
        setSelectionListener(selectListener);
    }

    /** Same as {@link #setHighlighter}. */
    public void setDragController(HighlightListener handler) {
        setHighlighter(handler);
    }

    /** Same as {@link #setHighlighter}. */
    protected void bindGroup(HighlightListener handler) {
        setHighlighter(handler);
    }

    public void addSelectionListener(SelectionListener<T> selectListener) {
        if (extraListeners == null) {
            // The list is created on the first add; adding the same listener twice makes it fire
            // twice.
            extraListeners = new ArrayList<SelectionListener<T>>();
        }
        extraListeners.add(selectListener);
    }

    private class ContentFrame extends LayoutGroup {
        private final Actor highlight;

        public ContentFrame() {
            setLayoutEnabled(false);
            highlight = new Image(Theme.getInstance().textureRegion15);
            highlight.setColor(Theme.blackSoft);
            // Added first, so it draws under the items added later.
            addActor(highlight);
            invalidateLayout();
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            highlight.setSize(getWidth(), getHeight());
        }

        @Override
        public void clear() {
            // super.clear removes every child, the highlight included, so it is put back at once
            // to survive the clear in rebuildItems.
            super.clear();
            addActor(highlight);
        }
    }

    /**
     * Overriding any one of the three chained methods is enough, since each default only passes
     * the call down.
     */
    public abstract static class SelectionListener<T> {
        public void onSelect(T item, boolean selected) {
            // placeholder..
            onSelectionChanged(item, selected);
        }

        /** Called by {@link #onSelect} unless a subclass overrides that. */
        public void onSelectionChanged(T item, boolean selected) {
            onSelected(item, selected);
        }

        /** Called by {@link #onSelectionChanged} unless a subclass overrides that. */
        public void onSelected(T item, boolean selected) {
        }
    }

    /** A selection listener under the name some callers use. */
    public abstract static class SelectListener<T> extends SelectionListener<T> {
    }

    public abstract static class HighlightListener {
        public void onRelease(Actor item) {
            // placeholder
        }

        public void onGrab(SelectionGroup<?> group, Actor item, int index) {
            // placeholder
        }
    }
}
