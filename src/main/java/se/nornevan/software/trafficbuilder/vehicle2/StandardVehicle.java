/*
 * A concrete StoppableVehicle that adds nothing of its own: it passes type, sprite, tick callback
 * and display entity straight to the parent, so all of its waiting and lane-entry behavior comes
 * from StoppableVehicle.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

public class StandardVehicle extends StoppableVehicle {

	public StandardVehicle (VehicleType type, RoadPiece sprite, TickState tickState, Vehicle displayEntity) {
		super(type, sprite, tickState, displayEntity);
	}
}
