package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn;

/**
 * Describes the shape of how to spawn cars.
 */
public interface SpawnShape {

    int getDuration();

    /**
     * Implementations may return a different random offset on each call.
     */
    float getOffset();

    int getCount();

    float getDrag();
}
