package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Stoppable vehicle drawn with the theme's panel01 sprite.
 */
public class ServiceVehicle extends StoppableVehicle {

	/**
	 * Creates a new instance
	 *
	 * @param type Vehicle type
	 * @param tickState tick callback
	 * @param displayEntity display entity
	 */
	public ServiceVehicle (VehicleType type, TickState tickState, Vehicle displayEntity) {
		// The sprite is always the theme's panel01, so unlike StandardVehicle the caller cannot
		// choose one.
		super(type, Theme.getInstance().panel01, tickState, displayEntity);
	}

}
