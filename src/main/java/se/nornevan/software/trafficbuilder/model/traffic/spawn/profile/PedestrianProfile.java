/*
 * A VehicleProfile with a fixed length and axle count, and speed bounds drawn from
 * GameUtils.nextFirstSample on every call, so two calls can return different values.
 */
package se.nornevan.software.trafficbuilder.model.traffic.spawn.profile;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.VehicleProfile;

/**
 * Describes pedestrians: shorter gaps and a gentler start than any vehicle.
 */
public class PedestrianProfile implements VehicleProfile {

    @Override
    public int getMinSpeed() {
        // A sample of 0.5 gives 15 + 2.5 = 17.5, truncated to 17; the max below takes its own
        // sample, so 0.5 there gives 35.
        return (int) (15.0f + GameUtils.nextFirstSample() * 5.0f);
    }

    @Override
    public int getMaxSpeed() {
        return (int) (30.0f + GameUtils.nextFirstSample() * 10.0f);
    }

    @Override
    public int getLength() {
        return 10;
    }

    @Override
    public int getAxles() {
        return 4;
    }
}
