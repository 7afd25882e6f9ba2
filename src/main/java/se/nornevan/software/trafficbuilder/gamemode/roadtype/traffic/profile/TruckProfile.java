/*
 * Truck profile: the length of 20 and the 9 axles are constant, and both speeds are sampled again
 * on each call.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Describes trucks.
 */
public class TruckProfile implements VehicleProfile {

    @Override
    public int getMinSpeed() {
        // A sample of 0.5 gives (int)(30 + 7.5) = 37, because the cast drops the fraction.
        return (int) (30.0f + GameUtils.nextFirstSample() * 15.0f);
    }

    @Override
    public int getMaxSpeed() {
        return (int) (160.0f + GameUtils.nextFirstSample() * 80.0f);
    }

    @Override
    public int getLength() {
        return 20;
    }

    @Override
    public int getAxles() {
        return 9;
    }
}
