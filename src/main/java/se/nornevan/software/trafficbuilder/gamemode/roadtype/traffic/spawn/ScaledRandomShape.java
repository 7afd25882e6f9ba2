/*
 * Spawn shape with a low top speed and lowest target speed, converted from 6 and 2 kph, an offset
 * of MAX_OFFSET times a sample, and a drag of 1.0 that is read as the maximum deceleration.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

import se.nornevan.software.trafficbuilder.GameUtils;

public class ScaledRandomShape implements SpawnShape {

    private static final int DURATION = (int) GameUtils.kphToInternal(6);

    private static final int COUNT = (int) GameUtils.kphToInternal(2);

    private static final float MAX_OFFSET = (float) GameUtils.kphToInternal(5);

    @Override
    public int getDuration() {
        return DURATION;
    }

    @Override
    public float getOffset() {
        // A sample of 0.5 adds MAX_OFFSET / 2 to every speed limit.
        return MAX_OFFSET * GameUtils.nextFirstSample();
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public float getDrag() {
        return 1.0f;
    }
}
