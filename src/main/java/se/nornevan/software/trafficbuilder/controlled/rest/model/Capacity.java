package se.nornevan.software.trafficbuilder.controlled.rest.model;

/**
 * Server capacity. maxMaps is how many maps one user may have online.
 */
public class Capacity {

    private int maxMaps;

    public int getMaxMaps() {
        return maxMaps;
    }

    public void setMaxMaps(int maxMaps) {
        this.maxMaps = maxMaps;
    }
}
