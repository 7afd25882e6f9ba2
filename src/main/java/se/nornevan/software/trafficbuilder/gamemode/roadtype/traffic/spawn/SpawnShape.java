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

    /*
     * A driving vehicle reads the shape as its speeds: the duration is its top speed, the offset
     * is added to every speed limit, the count is its lowest target speed and the drag is how
     * fast it turns towards the next node.
     */
    default int getTopSpeed() {
        return getDuration();
    }

    default float getBaseSpeed() {
        return getOffset();
    }

    default int getMinSpeed() {
        return getCount();
    }

    default float getMaxDeceleration() {
        return getDrag();
    }
}
