package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Adds nothing to TrafficNode; it only passes the network on.
 */
public class VehicleBase extends TrafficNode {

	/**
	 * Creates a new instance
	 *
	 * @param network the owning network
	 */
	public VehicleBase (RoadType network) {
		super(network);
	}
}
