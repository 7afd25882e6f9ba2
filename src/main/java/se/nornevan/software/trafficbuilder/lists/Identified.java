package se.nornevan.software.trafficbuilder.lists;

/**
 * Interface for identified list items.
 */
public interface Identified {

    /**
     * @return The id of this item within its group. -1 is used to mean that no item is selected.
     */
    int getId();
}
