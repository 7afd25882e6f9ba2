/*
 * Shows the current pick from a list of actors in a framed box with an indicator button at its
 * right, and builds a separate scrolling panel holding the whole list. The widget never adds that
 * panel to itself: a click anywhere on it hands the panel to the SelectionListener, which decides
 * where to show it. setItems stacks the items in the panel and installs the actor that displays
 * the pick; select copies the chosen item's state into that actor and highlights the item; a click
 * on an item runs select and then the ItemListener.
 */
package se.nornevan.software.trafficbuilder.ui.widget.selector;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.BackdropPanel;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

/**
 * Composite widget that used to present a highlighted item of a scrolling pane in a text input box
 * like manner. In this case selected item is a button that can be pressed to show the pane in a
 * decent way.
 */
public class SelectorWidget<T extends Actor> extends LayoutGroup {

    /**
     * Receives this widget and its unattached list panel each time the widget is clicked.
     */
    public abstract static class SelectionListener {

        public abstract void onSelectionChanged(SelectorWidget<?> widget, Actor panel);
    }

    public abstract static class ItemListener<T extends Actor> {

        public abstract void onItemSelected(T item);
    }

    /**
     * One listener shared by every item; getListenerActor is the item it was added to, cast
     * unchecked to T.
     */
    private final ClickListener itemClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            onItemClicked((T)event.getListenerActor());
        }
    };

    private final Actor frame;
    private final Group listContainer;
    private final ScrollPane scrollPane;
    /**
     * Semi-transparent backdrop drawn behind the scrolling list of the selection panel.
     */
    private final Actor highlight;

    /**
     * Square button at the right edge; subclasses read its width to leave room for it.
     */
    protected final PressableButton indicator;


    /**
     * Holds highlight and scrollPane; it is never added to this widget, only passed to the
     * SelectionListener.
     */
    private final LayoutGroup selectionPanel;


    private ItemListener<T> itemListener;
    private T selectedItem;
    private T fixedItem;
    private SelectionListener selectionListener;


    private T[] items;

    /**
     * Create a new selectable item widget.
     * @param indicatorWidth the width and height of the indicator button.
     */
    public SelectorWidget(int indicatorWidth) {
        frame = new Image(Theme.getInstance().solidFill);
        frame.setColor(Theme.blackSoft);
        addActor(frame);

        indicator = new BackdropPanel(Theme.getInstance().selectorIcon, Theme.whiteFaint, Theme.brightOrange);
        indicator.setSize(indicatorWidth, indicatorWidth);

        // The listener sits on the whole widget, so a click on the frame, the pick or the
        // indicator opens the list.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(SelectorWidget.this, getSelectionPanel());
                }
            }
        });

        addActor(indicator);

        highlight = new Image(Theme.getInstance().solidFill);
        highlight.setColor(Theme.blackSoft.r, Theme.blackSoft.g, Theme.blackSoft.b, 0.8f);

        listContainer = new Group();
        scrollPane = new ScrollPane(listContainer);
        // Each layout sizes the backdrop and scroll pane to the panel, then scrolls to the bottom
        // of the content, where items[0] sits; validate comes first so the scroll range matches
        // the current content, and updateVisualScroll jumps there at once instead of animating.
        LayoutGroup panel = new LayoutGroup() {
            @Override
            public void layoutChildren() {
                super.layoutChildren();
                highlight.setSize(getWidth(), getHeight());
                scrollPane.setSize(getWidth(), getHeight());

                scrollPane.validate();
                scrollPane.setScrollPercentY(1f);
                scrollPane.updateVisualScroll();
            }
        };
        panel.setLayoutEnabled(false);
        panel.invalidateLayout();
        panel.addActor(highlight);
        panel.addActor(scrollPane);

        selectionPanel = panel;

        invalidateLayout();
    }


    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // The frame, and below it the pick, leave room for the indicator at the right.
        frame.setSize(getWidth() - indicator.getWidth(), getHeight());
        indicator.setPosition(getWidth() - indicator.getWidth(), 0f);

        scrollPane.setWidth(getWidth());

        if (fixedItem != null) {
            fixedItem.setWidth(frame.getWidth());
        }
    }


    /**
     * items must hold at least one element, since items[0] is selected at the end. selected
     * becomes the pick display and replaces the previous one, which is removed from this widget.
     */
    public void setItems(T[] items, T selected) {
        this.items = items;

        listContainer.clear();

        // y is the running sum of getHeight() over the earlier items. The first item gets 0.
        int y = 0;

        // Items stack upward from 0: heights 40, 40 and 50 give y 0, 40 and 80 and a list height
        // of 130.
        for (int i = 0; i < items.length; i++) {
            items[i].setPosition(0f, y);
            items[i].addListener(itemClickListener);
            listContainer.addActor(items[i]);

            y += items[i].getHeight();
        }

        listContainer.setHeight(y);

        scrollPane.validate();
        scrollPane.setScrollPercentY(1f);
        scrollPane.updateVisualScroll();

        listContainer.setHeight(y);

        if (fixedItem != null) {
            fixedItem.remove();
        }

        fixedItem = selected;

        addActor(selected);

        selected.setWidth(frame.getWidth());
        // Centres the pick display vertically within this widget.
        selected.setPosition(0f, (getHeight() - selected.getHeight()) / 2f);

        // The first item is the initial pick; the ItemListener is not called here.
        select(items[0]);
    }


    /**
     * Items match by identity and null is ignored. State is copied into the pick display, and
     * selectedItem set, only when both are Selectable; the loop then highlights the matching item
     * and clears the rest.
     */
    public void select(T item) {
        if (item != null) {
            if (item instanceof Selectable && fixedItem instanceof Selectable) {
                ((Selectable)fixedItem).copyFrom(((Selectable) item));

                selectedItem = item;
            }

            for (int i = 0; i < items.length; i++) {
                ((Selectable)items[i]).setHighlighted(items[i] == item);
            }
        }
    }


    /**
     * Scrolls the list so the selected item sits in the middle of the scroll pane; does nothing
     * until a Selectable item has been selected.
     */
    public void updateHighlight() {
        if (selectedItem != null) {
            float xNow = scrollPane.getHeight();
            float xPrevious = selectedItem.getHeight();

            // pad splits the difference between scrollPane.getHeight() and the item's getHeight() evenly, so the
            // passed region is centered on the item. For example, 300 and 40 give pad 130 and an
            // extent of 40 + 260 = 300.
            float pad = (xNow - xPrevious) / 2f;

            scrollPane.scrollTo(selectedItem.getX(), selectedItem.getY() - pad, selectedItem.getWidth(), selectedItem.getHeight() + 2 * pad);
            scrollPane.updateVisualScroll();
        }


    }


    /**
     * Only user clicks reach the ItemListener; a select call from code does not.
     */
    private void onItemClicked(T item) {
        select(item);

        if (itemListener != null) {
            this.itemListener.onItemSelected(item);
        }
    }

    public Actor getSelectionPanel() {
        return selectionPanel;
    }

    /**
     * The summed item heights from setItems, which SelectorPanel uses to size the popup.
     */
    public float getListHeight() {
        return listContainer.getHeight();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    /** Same as {@link #setSelectionListener}. */
    public void setSelectorPanel(SelectorPanel selectorPanel) {
        setSelectionListener(selectorPanel);
    }

    public void setItemListener(ItemListener<T> listener) {
        this.itemListener = listener;
    }
}
