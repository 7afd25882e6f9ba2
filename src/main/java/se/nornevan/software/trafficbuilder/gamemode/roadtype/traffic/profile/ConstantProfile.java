/*
 * Returns the same four numbers on every call, so VehicleProfile's defaults read the minimum gap,
 * slow gap, wide gap and acceleration as 50, 200, 500 and 2.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile;

/**
 * A profile with fixed values.
 */
public class ConstantProfile implements VehicleProfile {

    @Override
    public int getLength() {
        return 50;
    }

    @Override
    public int getMinSpeed() {
        return 200;
    }

    @Override
    public int getMaxSpeed() {
        return 500;
    }

    @Override
    public int getAxles() {
        return 2;
    }
}
