/*
 * A weight matrix that scores vehicle types against one configured type. Matching types score 1
 * and others score -1, and any type scores 500 when none is configured.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;

public class VehicleTypeWeight extends WeightMatrix {

    private final VehicleType type;

    public VehicleTypeWeight(VehicleType type) {
        super(0, new VehicleType[0]);
        this.type = type;
    }

    @Override
    public float getWeight(int index, VehicleType vehicleType) {
        // With no configured type, every type gets the same weight and the index is ignored.
        if (type == null) {
            return 500;
        }

        return vehicleType == type ? 1 : -1;
    }


}
