package se.nornevan.software.trafficbuilder.actors;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.Lane;
import se.nornevan.software.trafficbuilder.model.Road;

public class Pedestrian extends Road {

	private static final Lane[] modes = new Lane[] { Lane.PEDESTRAIN };
	
	public Pedestrian(RoadType type) {
		super(type);
	}

	/**
	 * Every instance returns the same static array, so callers must not modify it.
	 */
	@Override
	public Lane[] getLaneTypes() {
		return modes;
	}

}
