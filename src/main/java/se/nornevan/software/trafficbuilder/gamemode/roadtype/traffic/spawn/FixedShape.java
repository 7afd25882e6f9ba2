/*
 * Spawn shape with a zero offset, so nothing is added to speed limits; the top speed and lowest
 * target speed come from 25 and 10 kph.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Spawns with no offset.
 */
public class FixedShape implements SpawnShape {

    /**
     * Truncated to an int after conversion, like COUNT, while the offset stays a float.
     */
    private static final int DURATION = (int) GameUtils.kphToInternal(25);

    private static final int COUNT = (int) GameUtils.kphToInternal(10);

    @Override
    public int getDuration() {
        return DURATION;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public float getDrag() {
        return 0.15f;
    }

    @Override
    public float getOffset() {
        return 0f;
    }
}
