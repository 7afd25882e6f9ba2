/*
 * Builds a SegmentChain whose head is drawn with the theme's button58 sprite, then gives it two
 * trailing segments in order: a fixed-length piece of 30 with the subtitle sprite, then a ticking
 * segment drawn with button51.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class BusPanel extends SegmentChain implements VehicleVisitor {

	public BusPanel (VehicleType type, TickState tickState, Vehicle displayEntity) {
		super(type, Theme.getInstance().button58, tickState, displayEntity);
		ChainSegment[] segments = new ChainSegment[] {
			new FixedLengthSegment(30, Theme.getInstance().buttonSubtitle),
			new ChainSegment(Theme.getInstance().button51, tickState),
		};
		setSegments(segments);

	}

}
