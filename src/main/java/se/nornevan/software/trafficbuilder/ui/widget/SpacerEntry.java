package se.nornevan.software.trafficbuilder.ui.widget;

/**
 * An empty entry which just takes up space.
 */
public class SpacerEntry extends ListEntry {

    private final float height;

    SpacerEntry(ListPanel list, float height) {
        super(list);

        this.height = height;
    }

    /**
     * Adds no actor; it only advances the running offset in relayout, and hiding it removes that
     * space.
     */
    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setOffset(float value) {
        // Nothing to position
    }
}
