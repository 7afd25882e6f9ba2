/*
 * Keeps the selection state of a fixed item array, reading and writing it on the items themselves
 * rather than in its own fields. Every select path funnels into setSelectedId(int, boolean). That
 * method applies the change, then falls back to the default id when exclusive mode leaves nothing
 * selected.
 */
package se.nornevan.software.trafficbuilder.lists;

public class SelectionModel<T extends Identified & Selectable> {

    // active: selecting an item deselects all others; exclusive: at least one item must stay selected
    private boolean active = false, exclusive = true;

    private final T[] items;
    private final boolean[] selectionFlags;
    /**
     * Compared against item ids, not array positions.
     */
    private final int defaultIndex;

    public SelectionModel(T[] items, int defaultIndex) {
        this.items = items;
        // Nothing is selected at construction; the default applies only after a select or
        // ensureSelection call.
        selectionFlags = new boolean[items.length];
        this.defaultIndex = defaultIndex;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public T[] getItems() {
        return items;
    }

    public boolean[] getSelectionFlags() {
        // The same array is refreshed from the items and returned on every call, so an array a
        // caller kept changes on the next call.
        for (int i = 0; i < selectionFlags.length; i++) {
            selectionFlags[i] = items[i].isSelected();
        }
        return selectionFlags;
    }

    public T firstSelected() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isSelected()) {
                return items[i];
            }
        }
        return null;
    }

    public void select(Identified index, boolean state) {
        setSelectedId(index.getId(), state);
    }

    /** By the item's id: same as {@link #select(Identified, boolean)}. */
    public void setSelectedId(Identified index, boolean state) {
        select(index, state);
    }

    /** Same as {@link #setSelectedId}. */
    public void select(int id, boolean state) {
        setSelectedId(id, state);
    }

    /** Same as {@link #firstSelected}. */
    public T getSelected() {
        return firstSelected();
    }

    /**
     * Same as {@link #setActive}: together with setExclusive it keeps exactly one item selected,
     * as the other single-choice groups are set up.
     */
    public void setAlwaysSelected(boolean alwaysSelected) {
        setActive(alwaysSelected);
    }

    public void clearSelection() {
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(false);
        }
    }

    public void setSelectedId(int id, boolean state) {
        if (!state) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].getId() == id) {
                    items[i].setSelected(false);
                }
            }
        } else {
            for (int i = 0; i < items.length; i++) {
                // In active mode every item's state is overwritten. With ids 0, 1 and 2, item 1
                // selected and a request for 2, the states end as false, false, true. Otherwise
                // only the matching item is switched on.
                if (active) {
                    items[i].setSelected(items[i].getId() == id);
                } else if (items[i].getId() == id) {
                    items[i].setSelected(true);
                }
            }
        }
        // Fall back to the default item when nothing is selected.
        ensureSelection();
    }

    /**
     * Goes through select, so other items are cleared only in active mode. The nested
     * ensureSelection stops because the match is now selected, and an unknown id selects nothing.
     */
    public void selectOnly(int id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getId() == id) {
                select(items[i], true);
                break;
            }
        }
    }

    public void ensureSelection() {
        if (!hasSelection()) {
            selectOnly(defaultIndex);
        }
    }

    public boolean hasSelection() {
        // A non-exclusive model always reports a selection, so ensureSelection applies the default
        // only in exclusive mode.
        if (exclusive) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].isSelected()) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public T getDefaultItem() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getId() == defaultIndex) {
                return items[i];
            }
        }
        // When no item carries the default id, the first item stands in; findItem falls back the
        // same way.
        return items[0];
    }

    public T findItem(int id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getId() == id) {
                return items[i];
            }
        }
        return getDefaultItem();
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public int getSelectedId() {
        T first = firstSelected();
        if (first != null) {
            return first.getId();
        }
        return -1;
    }

    public boolean isSelectedId(int id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getId() == id) {
                return items[i].isSelected();
            }
        }
        return false;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isExclusive() {
        return exclusive;
    }
}
