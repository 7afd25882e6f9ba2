/*
 * Spawn shape whose offset is MIN_OFFSET plus RANGE_OFFSET times a sample; the top speed comes
 * from 120 kph and the lowest target speed from 30 kph.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Spawns with a random offset above a minimum.
 */
public class WideRandomShape implements SpawnShape {

    private static final int DURATION = (int) GameUtils.kphToInternal(120);

    private static final int COUNT = (int) GameUtils.kphToInternal(30);

    private static final float MIN_OFFSET = (float) GameUtils.kphToInternal(2);
    private static final float RANGE_OFFSET = (float) GameUtils.kphToInternal(8);

    @Override
    public int getDuration() {
        return DURATION;
    }

    @Override
    public float getOffset() {
        // A sample of 0 gives MIN_OFFSET, and a sample of 1 gives MIN_OFFSET + RANGE_OFFSET.
        return MIN_OFFSET + RANGE_OFFSET * GameUtils.nextFirstSample();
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
