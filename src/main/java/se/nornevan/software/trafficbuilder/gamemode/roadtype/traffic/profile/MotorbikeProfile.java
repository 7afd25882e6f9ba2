/*
 * Motorbike profile: the length of 20 and the 4 axles are constant, and both speeds are sampled
 * again on each call.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile;

import se.nornevan.software.trafficbuilder.GameUtils;

public class MotorbikeProfile implements VehicleProfile {

    @Override
    public int getMinSpeed() {
        return (int) (40.0f + GameUtils.nextFirstSample() * 15.0f);
    }

    @Override
    public int getMaxSpeed() {
        // A sample of 0.25 gives (int)(200 + 20) = 220.
        return (int) (200.0f + GameUtils.nextFirstSample() * 80.0f);
    }

    @Override
    public int getLength() {
        return 20;
    }

    @Override
    public int getAxles() {
        return 4;
    }
}
