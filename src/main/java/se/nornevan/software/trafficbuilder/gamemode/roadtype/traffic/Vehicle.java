package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic;

import se.nornevan.software.trafficbuilder.game.traffic.control.VehicleController;
import se.nornevan.software.trafficbuilder.options.Settings2;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.VehicleProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.SpawnShape;

/**
 * Represents a vehicle.
 */
public class Vehicle implements VehicleController {

    /**
     * The owner.
     */
    private Settings2 owner;

    /**
     * The spawn shape.
     */
    private final SpawnShape shape;

    /**
     * The vehicle profile.
     */
    private final VehicleProfile profile;

    /**
     * If the vehicle is visible.
     */
    private final boolean visible;

    /**
     * If the vehicle is active.
     */
    private final boolean active;

    /**
     * C'tor.
     *
     * @param shape The spawning shape.
     * @param profile The vehicle profile.
     * @param visible If the vehicle is visible.
     * @param active If the vehicle is active.
     */
    public Vehicle(SpawnShape shape, VehicleProfile profile, boolean visible, boolean active) {
        // Only owner can change after construction; shape, profile and both flags are fixed for
        // the vehicle's life, and null arguments are stored as given.
        this.shape = shape;
        this.profile = profile;
        this.visible = visible;
        this.active = active;
    }

    public SpawnShape getShape() {
        return shape;
    }

    public VehicleProfile getProfile() {
        return profile;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns null until setOwner is called, because the constructor never sets an owner.
     */
    public Settings2 getOwner() {
        return owner;
    }

    public void setOwner(Settings2 owner) {
        this.owner = owner;
    }

    @Override
    public SpawnShape getSpeedProfile() {
        return shape;
    }

    @Override
    public VehicleProfile getGapProfile() {
        return profile;
    }

    @Override
    public boolean isTrafficAware() {
        return visible;
    }

    @Override
    public boolean usesWaitBias() {
        return active;
    }
}
