/*
 * Train-only road piece whose capacity limit is a speed limit. It lists commuter and freight
 * trains as its lane types. It reports Integer.MAX_VALUE as its limit until onIndex replaces that
 * with the given index id.
 */
package se.nornevan.software.trafficbuilder.trains;

import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * Speed limit signal
 *
 */
public class SpeedLimitSignal extends Road implements IndexListener {
    
    private static final VehicleType[] TRAIN_TYPES = {
        VehicleType.COMMUTER_TRAIN,
        VehicleType.FREIGHT_TRAIN
    };
    
    private int speedLimit = Integer.MAX_VALUE;
    
    /**
     * Constructor
     */
    public SpeedLimitSignal(RoadType roadType) {
        super(roadType);
    }
    
    @Override
    public VehicleType[] getLaneTypes() {
        return TRAIN_TYPES;
    }
    
    @Override
    public int getCapacityLimit() {
        return speedLimit;
    }
    
    @Override
    public void onIndex(int indexId) {
        // Each call overwrites the previous limit, and the value is not clamped.
        speedLimit = indexId;
    }
}
