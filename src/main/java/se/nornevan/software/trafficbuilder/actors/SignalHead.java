/*
 * A light node that renders its signals by drawing region178 along the lanes of the given road
 * through drawLanes.
 */
package se.nornevan.software.trafficbuilder.actors;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.LightNode;
import se.nornevan.software.trafficbuilder.model.Road;

public class SignalHead extends LightNode {

	public SignalHead(RoadType type) {
		super(type);
	}

	
	@Override
	public void renderSignals(RenderContext rc, Road road) {
		drawLanes(Theme.getInstance().region178, rc, road, true);
	}

}
