/*
 * BikeDefinition is a road type whose lanes carry only bicycles; getLaneTypes returns the same
 * single-entry array on every call.
 */
package se.nornevan.software.trafficbuilder.bike;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.Road;

public class BikeDefinition extends Road {

    /**
     * This one shared array is returned to every caller.
     */
    private final static VehicleSpawner.VehicleType[] LANE_TYPES = new VehicleSpawner.VehicleType[] {
            VehicleSpawner.VehicleType.BIKE,
    };

    public BikeDefinition( RoadType t ) {
        super( t );
    }

    @Override
    public VehicleSpawner.VehicleType[] getLaneTypes() {
        return LANE_TYPES;
    }
}
