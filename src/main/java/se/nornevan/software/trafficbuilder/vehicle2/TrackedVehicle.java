/*
 * Adds no behaviour: a DirectionalSmokingVehicle that also declares VehicleVisitor and passes
 * every constructor argument straight through.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.game.traffic.control.VehicleController;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

public class TrackedVehicle extends DirectionalSmokingVehicle implements VehicleVisitor {

    public TrackedVehicle( VehicleType vehicleType, RoadPiece texture, TickState tickState, VehicleController road ) {
        super( vehicleType, texture, tickState, road );
    }
}
