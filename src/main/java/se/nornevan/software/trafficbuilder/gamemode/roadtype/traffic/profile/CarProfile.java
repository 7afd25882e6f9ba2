/*
 * Car profile: the length of 15 and the 7 axles are constant, while both speeds are sampled again
 * on every call.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Describes cars.
 */
public class CarProfile implements VehicleProfile {

    @Override
    public int getMinSpeed() {
        // A sample of 0.5 gives (int)(20 + 5) = 25, and the cast drops any fraction.
        return (int) (20.0f + GameUtils.nextFirstSample() * 10.0f);
    }

    @Override
    public int getMaxSpeed() {
        return (int) (50.0f + GameUtils.nextFirstSample() * 20.0f);
    }

    @Override
    public int getLength() {
        return 15;
    }

    @Override
    public int getAxles() {
        return 7;
    }
}
