/*
 * A road whose only lane type is pedestrian; every other behaviour comes from Road.
 */
package se.nornevan.software.trafficbuilder.actors;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.Road;

public class Pedestrian extends Road {

	private static final VehicleType[] modes = new VehicleType[] { VehicleType.PEDESTRAIN };
	
	public Pedestrian(RoadType type) {
		super(type);
	}

	@Override
	public VehicleType[] getLaneTypes() {
		return modes;
	}

}
