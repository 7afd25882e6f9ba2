/*
 * Spawn shape whose offset is interpolated between the start and end values given to the
 * constructor; the top speed and lowest target speed come from 120 and 10 kph.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Spawns with a random offset between a start and an end value.
 */
public class SweepSpawnShape implements SpawnShape {

    /**
     * Base value.
     */
    private static final int DURATION = (int) GameUtils.kphToInternal(120);

    /**
     * Base value.
     */
    private static final int COUNT = (int) GameUtils.kphToInternal(10);

    private final float start;
    private final float range;

    public SweepSpawnShape(float start, float end) {
        this.start = start;
        // With start 2 and end 6, range is 4, and a sample of 0.25 gives 2 + 1 = 3; an end below
        // the start makes range negative.
        this.range = end - start;
    }

    @Override
    public int getDuration() {
        return DURATION;
    }

    @Override
    public float getOffset() {
        return start + range * GameUtils.nextFirstSample();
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
