/*
 * Spawn shape whose offset is spread evenly around zero; through SpawnShape's defaults, the fixed
 * duration and count, converted from 120 and 10 kph, become the top speed and the lowest target
 * speed.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Random offset from a center value.
 */
public class CenteredJitterShape implements SpawnShape {

    private static final int DURATION = (int) GameUtils.kphToInternal(120);

    /**
     * The jitter delta.
     */
    private static final float JITTER_RANGE = (float) GameUtils.kphToInternal(10);
    private static final float HALF_JITTER_RANGE = JITTER_RANGE / 2.0f;

    private static final int COUNT = (int) GameUtils.kphToInternal(10);


    @Override
    public int getDuration() {
        return DURATION;
    }

    @Override
    public float getOffset() {
        // A sample of 0 gives -HALF_JITTER_RANGE, a sample of 1 gives +HALF_JITTER_RANGE, and a
        // sample of 0.5 gives zero.
        return JITTER_RANGE * GameUtils.nextFirstSample() - HALF_JITTER_RANGE;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public float getDrag() {
        return 0.15f;
    }
}
