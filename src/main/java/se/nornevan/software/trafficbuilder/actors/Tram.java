/*
 * A TrafficNode subtype that adds only a constructor and a fixed serial version id.
 */
package se.nornevan.software.trafficbuilder.actors;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

public class Tram extends TrafficNode {

	private static final long serialVersionUID = -2547993662728453026L;

	public Tram(RoadType type) {
		super(type);
	}


}
