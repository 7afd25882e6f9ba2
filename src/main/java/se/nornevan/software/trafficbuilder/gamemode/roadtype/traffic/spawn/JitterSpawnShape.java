/*
 * Spawn shape whose base speed is spread around zero over a band converted from 16 kph; the top
 * speed comes from 20 kph, the lowest target speed from 5 kph, and the drag is 0.20.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Spawns with a random offset centred on zero.
 */
public class JitterSpawnShape implements SpawnShape {

    /**
     * Base value.
     */
    private static final int BASE_LENGTH = (int) GameUtils.kphToInternal(20);

    /**
     * Base count.
     */
    private static final int BASE_COUNT = (int) GameUtils.kphToInternal(5);

    /**
     * The value for complete jitter.
     */
    private static final float JITTER = (float) GameUtils.kphToInternal(16);
    /**
     * Subtracting this centres the band in getOffset: a sample of 0.25 gives JITTER/4 - JITTER/2 =
     * -JITTER/4.
     */
    private static final float HALF_JITTER = JITTER / 2f;

    @Override
    public int getDuration() {
        return BASE_LENGTH;
    }

    @Override
    public float getOffset() {
        return JITTER * GameUtils.nextFirstSample() - HALF_JITTER;
    }

    @Override
    public int getCount() {
        return BASE_COUNT;
    }

    @Override
    public float getDrag() {
        return 0.20f;
    }
}
