/*
 * SpawnRule is a Vehicle with nothing of its own: its one constructor hands the spawn shape, the
 * profile and both flags to Vehicle's constructor unchanged and in the same order.
 */
package se.nornevan.software.trafficbuilder.model.traffic.spawn;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.VehicleProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.SpawnShape;

/**
 * A rule VehicleSpawner builds its vehicles with.
 */
public class SpawnRule extends Vehicle {

    public SpawnRule(SpawnShape shape, VehicleProfile profile, boolean trafficAware, boolean waitBias) {
        super(shape, profile, trafficAware, waitBias);
    }
}
