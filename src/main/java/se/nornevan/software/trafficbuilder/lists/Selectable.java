package se.nornevan.software.trafficbuilder.lists;

/**
 * SelectionModel reads and changes selection only through these two methods.
 */
public interface Selectable {

    /**
     * @return true if this item is currently selected.
     */
    boolean isSelected();

    void setSelected(boolean selected);
}
