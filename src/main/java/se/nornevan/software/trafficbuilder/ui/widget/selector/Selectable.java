package se.nornevan.software.trafficbuilder.ui.widget.selector;

/**
 * Interface for the items of a {@link SelectorWidget} list.
 * The {@link SelectorWidget} works by copying state between selected and non-selected components.
 */
public interface Selectable {

    /**
     * Copy state over from the other object.
     * @param other object to copy from.
     */
    void copyFrom(Selectable other);

    /**
     * Called when an item has been selected and if this item is highlighted or not.
     */
    void setHighlighted(boolean selected);
}
