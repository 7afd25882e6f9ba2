/*
 * BikeModel is a traffic node that passes its road type to the parent unchanged.
 */
package se.nornevan.software.trafficbuilder.bike;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

public class BikeModel extends TrafficNode {
    public BikeModel( RoadType red ) {
        super( red );
    }
}
