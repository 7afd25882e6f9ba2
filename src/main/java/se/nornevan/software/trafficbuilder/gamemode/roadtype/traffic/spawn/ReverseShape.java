/*
 * Spawn shape that subtracts from speed limits: the top speed comes from 90 kph, the lowest target
 * speed from 10 kph, and the offset is a negated, scaled sample.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Spawns with a random backwards offset.
 */
public class ReverseShape implements SpawnShape {

    private static final int DURATION = (int) GameUtils.kphToInternal(90);

    /**
     * The largest backwards offset.
     */
    private static final float DRIFT = (float) GameUtils.kphToInternal(5);

    private static final int COUNT = (int) GameUtils.kphToInternal(10);

    @Override
    public int getDuration() {
        return DURATION;
    }

    @Override
    public float getOffset() {
        // A sample of 0.5 gives -DRIFT / 2, and a sample of 0 gives zero.
        return -DRIFT * GameUtils.nextFirstSample();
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
