package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

/**
 * Like StoppableVehicle it toggles the signal actor, but it has no waiting state and does not
 * change canEnter.
 */
public class DetectorVehicle extends DirectionalSmokingVehicle {

	/**
	 * Creates a new instance
	 *
	 * @param type Vehicle type
	 * @param sprite sprite region
	 * @param tickState tick callback
	 * @param displayEntity display entity
	 */
	public DetectorVehicle (VehicleType type, RoadPiece sprite, TickState tickState, Vehicle displayEntity) {
		super(type, sprite, tickState, displayEntity);
	}

	/**
	 * Enables or disables the signal actor
	 *
	 * @param enabled enable/disable
	 */
	public void setDetected (boolean enabled) {
		// There is no null check here, unlike StoppableVehicle.setWaiting, so signalActor must be
		// set before this is called.
		beacon.setEnabled(enabled);
	}

	/** Same as {@link #setDetected}: the beacon is the signal actor. */
	public void setBeacon (boolean enabled) {
		setDetected(enabled);
	}

}
