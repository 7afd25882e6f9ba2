/*
 * Builds a SegmentChain headed by the theme's button58 sprite, followed in order by a fixed-length
 * piece of 17 with the subtitle sprite and two ticking segments drawn with button63 and then
 * button50.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class TruckPanel extends SegmentChain {

	public TruckPanel (VehicleType type, TickState tickState, Vehicle displayEntity) {
		super(type, Theme.getInstance().button58, tickState, displayEntity);

		ChainSegment[] segments = new ChainSegment[] {
			new FixedLengthSegment(17, Theme.getInstance().buttonSubtitle),
			new ChainSegment(Theme.getInstance().button63, tickState),
			new ChainSegment(Theme.getInstance().button50, tickState),
		};
		setSegments(segments);

	}
}
