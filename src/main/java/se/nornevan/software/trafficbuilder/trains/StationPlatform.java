/*
 * A traffic node for stations that adds no state or behaviour of its own; it only passes its road
 * type to the base node.
 */
package se.nornevan.software.trafficbuilder.trains;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Station node
 * 
 *
 */
public class StationPlatform extends TrafficNode {
    
    /**
     * Constructor
     */
    public StationPlatform(RoadType segment) {
        super(segment);
    }
}
