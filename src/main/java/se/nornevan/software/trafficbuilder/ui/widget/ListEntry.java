package se.nornevan.software.trafficbuilder.ui.widget;

/**
 * An entry in a ListPanel, consisting of one or more actors.
 */
public abstract class ListEntry {

    protected final ListPanel list;
    private boolean visible = true;

    ListEntry(ListPanel list) {
        this.list = list;
    }

    /**
     * Any visibility change relayouts the whole list at once, so hidden entries stop taking space.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        // It might be necessary to relayout
        list.relayout();
    }

    public boolean isVisible() {
        return visible;
    }

    public abstract float getHeight();

    /**
     * Receives the running offset computed by ListPanel.relayout.
     */
    public abstract void setOffset(float value);
}
