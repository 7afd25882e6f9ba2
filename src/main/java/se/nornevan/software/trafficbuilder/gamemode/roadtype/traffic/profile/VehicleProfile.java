package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile;

/**
 * Describes a class of vehicles.
 */
public interface VehicleProfile {

    /*  Total Length */
    int getLength();

    /**
     * Implementations may draw a fresh random value on each call.
     */
    int getMinSpeed();
    int getMaxSpeed();

    int getAxles();

    /* A driving vehicle reads the profile as its gaps: the length is the smallest gap it keeps,
       the two speeds are the gaps at which it slows down and speeds up again, and the axle count
       is its acceleration. */
    default int getMinGap() {
        return getLength();
    }

    default int getSlowGap() {
        return getMinSpeed();
    }

    default int getWideGap() {
        return getMaxSpeed();
    }

    default float getAcceleration() {
        return getAxles();
    }
}
