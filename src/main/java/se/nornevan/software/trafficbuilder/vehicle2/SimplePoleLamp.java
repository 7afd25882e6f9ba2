/*
 * A StandardVehicle that only fixes its texture to the theme's panel02 region, passing the other
 * constructor arguments through unchanged.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.vehicle.TickState;

public class SimplePoleLamp extends StandardVehicle 
{
	public SimplePoleLamp(VehicleType vehicleType, TickState tickState, Vehicle dynamicRegistry) 
	{
		super(vehicleType, Theme.getInstance().panel02, tickState, dynamicRegistry);
	}	
}
