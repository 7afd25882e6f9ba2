package se.nornevan.software.trafficbuilder.gamemode.roadtype.rules;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.VehicleProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.SpawnShape;
import se.nornevan.software.trafficbuilder.options.Settings2;

/**
 * What a driving vehicle reads from the rule it was built with: its speeds, its gaps, and the game
 * mode's AI package that owns the rule.
 */
public interface VehicleRules {

    SpawnShape getSpeedProfile();

    VehicleProfile getGapProfile();

    Settings2 getOwner();

    /**
     * If the vehicle keeps its distance to the vehicles ahead and takes part in side road
     * reservations.
     */
    boolean isTrafficAware();

    /**
     * If waiting shortens the vehicle's look-ahead at signals.
     */
    boolean usesWaitBias();
}
