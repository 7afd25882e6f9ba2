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
}
