package se.nornevan.software.trafficbuilder.model;

/**
 * Receives an index.
 */
public interface IndexListener {

    /**
     * Called with an index.
     *
     * @param index the index.
     */
    void onIndex(int index);
}
