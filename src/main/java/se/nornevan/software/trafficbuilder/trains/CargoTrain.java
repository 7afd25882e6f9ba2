/*
 * Builds a train as a chain of 5 to 7 segments. Every segment but the last gets one of two theme
 * regions, chosen once per train, and the last is a zero-length fixed segment. The segments are
 * handed to the base chain, and the inherited speed factor is then set to 0.
 */
package se.nornevan.software.trafficbuilder.trains;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.vehicle2.SegmentChain;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

public class CargoTrain extends SegmentChain implements Consist {
    
    /**
     * Constructor
     */
    public CargoTrain(VehicleType vehicleType, TickState tickState, Vehicle vehicle) {
        super(vehicleType, Theme.getInstance().button77, tickState, vehicle);
        
        // Math.random() * 3 truncates to 0, 1 or 2, so the chain has 5, 6 or 7 segments.
        ChainSegment[] segments = new ChainSegment[5 +(int)(Math.random() * 3)];
        
        // Both cases fill the array the same way and differ only in the region used for the
        // non-final segments.
        switch (1 + (int)(GameUtils.nextFirstSample() * 2)) {
        case 1:
            for (int i = 0; i < segments.length; i++) {
                if (i == segments.length - 1) {
                    segments[i] = new FixedLengthSegment(0); 
                } else {
                    segments[i] = new ChainSegment(Theme.getInstance().button78, tickState);
                }
            }
            break;
            
        case 2:
            for (int i = 0; i < segments.length; i++) {
                if (i == segments.length - 1) {
                    segments[i] = new FixedLengthSegment(0); 
                } else {
                    segments[i] = new ChainSegment(Theme.getInstance().button79, tickState);
                }
            }
            break;
        }
        
        setSegments(segments);
        speedFactor = 0;
    }
}
