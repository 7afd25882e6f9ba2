/*
 * Matches the motorbike profile in length and in how speeds are sampled, but the caller chooses
 * the axle count, and VehicleProfile's default reads that count as the acceleration.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile;

import se.nornevan.software.trafficbuilder.GameUtils;

public class SizedProfile implements VehicleProfile {

    private final int axles;

    public SizedProfile(int axles) {
        this.axles = axles;
    }

    @Override
    public int getMinSpeed() {
        return (int) (40.0f + GameUtils.nextFirstSample() * 15.0f);
    }

    @Override
    public int getMaxSpeed() {
        return (int) (200.0f + GameUtils.nextFirstSample() * 80.0f);
    }

    @Override
    public int getAxles() {
        // getAcceleration returns this value widened to a float.
        return axles;
    }

    @Override
    public int getLength() {
        return 20;
    }
}
