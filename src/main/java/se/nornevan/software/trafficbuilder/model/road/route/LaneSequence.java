package se.nornevan.software.trafficbuilder.model.road.route;

import se.nornevan.software.trafficbuilder.model.Road;

/**
 * Represents a list of lanes that can be sampled at any time
 */
public interface LaneSequence {

    public void advance(int index);

    public Road laneAt(int index);

    public boolean hasLaneAt(int index);

    public int size();

    /**
     * Lane index within the row. RouteCursor reports a negative value until it is resolved.
     */
    public int offset();
}
