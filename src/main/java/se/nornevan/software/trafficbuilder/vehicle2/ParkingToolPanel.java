/*
 * Builds a SegmentChain headed by the theme's button57 sprite and followed by three segments in
 * order: a fixed-length piece of 25 with the subtitle sprite, then two ticking segments drawn with
 * button63 and button54.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class ParkingToolPanel extends SegmentChain {

	public ParkingToolPanel (VehicleType type, TickState tickState, Vehicle displayEntity) {
		super(type, Theme.getInstance().button57, tickState, displayEntity);
		ChainSegment[] segments = new ChainSegment[] {
			new FixedLengthSegment(25, Theme.getInstance().buttonSubtitle),
			new ChainSegment(Theme.getInstance().button63, tickState),
			new ChainSegment(Theme.getInstance().button54, tickState),
		};
		setSegments(segments);

	}
}
