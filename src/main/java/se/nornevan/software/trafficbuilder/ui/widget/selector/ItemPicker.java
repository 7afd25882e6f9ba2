package se.nornevan.software.trafficbuilder.ui.widget.selector;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Used to pick a reference on an item.
 */
public class ItemPicker<T> extends SelectorWidget<SelectableLabel> {

    /**
     * Receives the option object, not its label.
     */
    public abstract static class ItemSelectListener<T> {
        public abstract void onItemSelected(T item);
    }


    private SelectableLabel noneItem;
    private T[] items;
    private SelectableLabel[] itemsWidget;
    private ItemSelectListener<T> selectListener;

    public ItemPicker(int width) {
        super(width);

        // Maps the clicked label back to its option by position, since itemsWidget and items are
        // parallel. Labels are compared by identity.
        setItemListener(new ItemListener<SelectableLabel>() {
            @Override
            public void onItemSelected(SelectableLabel item) {
                if (selectListener != null) {
                    for (int i = 0; i < itemsWidget.length; i++) {
                        if (itemsWidget[i] == item) {
                            selectListener.onItemSelected(items[i]);
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Specify a list of items that this picker can pick from. All items will be shown as
     * {@link SelectableLabel} items in a list presented on the screen to user to select from.
     * A label created for {@code null} is used as the widget showing the current pick.
     * @param options array with items to display to user.
     */
    public void setOptions(T[] options) {
        // options must be non-empty, because setItems selects the first entry.
        this.items = options;
        itemsWidget = new SelectableLabel[options.length];

        for (int i = 0; i < options.length; i++) {
            itemsWidget[i] = createItemWidget(options[i]);
        }

        // The display label is created once and reused across calls. Its "NA" text is replaced
        // straight away, because setItems selects the first option.
        if (noneItem == null) {
            noneItem = createItemWidget(null);
            noneItem.setMaxWidth(getWidth() - 10 - indicator.getWidth());
        }

        setItems(itemsWidget, noneItem);
    }


    /**
     * Given an object of type T create a label representing it to the user. The default operation
     * simply returns the {@code toString()} representation of the object.
     * @param o the object to create description for.
     * @return the string to display. If o is {@code null} then string "NA" is returned.
     */
    public String labelFor(T o) {
        return o == null ? "NA" : o.toString();
    }


    /**
     * Uses labelFor, so overriding labelFor changes the text of both the list entries and the
     * display label.
     */
    public SelectableLabel createItemWidget(T o) {
        SelectableLabel widget = new SelectableLabel(labelFor(o), Theme.getInstance().buttonStyleSmall);
        widget.setAlignment(1);
        widget.setSize(getWidth(), widget.getHeight() + 30);
        widget.setMaxWidth(widget.getWidth() - 10);

        return widget;
    }


    /**
     * Matches by identity, not equals, and nothing changes when there is no match. setOptions must
     * have run first. The select listener is not called, so only user clicks are reported.
     */
    public void selectValue(T object) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == object) {
                select(itemsWidget[i]);

                break;
            }
        }
    }


    public void setSelectListener(ItemSelectListener<T> selectListener) {
        this.selectListener = selectListener;
    }
}
