/*
 * A DirectionalSmokingVehicle that keeps its inherited beacon as a LightSwitch indicator and
 * switches that indicator on or off at random each time the vehicle enters a lane.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.LightSwitch;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

public class IndicatorVehicle extends DirectionalSmokingVehicle {

	private final LightSwitch indicator;

	/**
	 * Creates a new instance
	 *
	 * @param type Vehicle type
	 * @param sprite sprite region
	 * @param tickState tick callback
	 * @param displayEntity display entity
	 */
	public IndicatorVehicle (VehicleType type, RoadPiece sprite, TickState tickState, Vehicle displayEntity) {
		super(type, sprite, tickState, displayEntity);

		// The beacon is kept only when it is a LightSwitch; for any other beacon, or none,
		// indicator is set to null.
		if (beacon != null && beacon instanceof LightSwitch) {
			indicator = (LightSwitch) beacon;
		} else {
			indicator = null;
		}

	}

	@Override
	public void enter (LaneSequence lane) {
		super.enter(lane);
		// This runs after super.enter has handled the lane entry. The indicator is lit only when
		// the sample is above 0.5, so a sample of 0.7 turns it on and exactly 0.5 turns it off.
		indicator.setEnabled(GameUtils.nextFirstSample() > 0.5f);
	}

	public LightSwitch getIndicator() {
		return indicator;
	}

	/** Same as {@link #getIndicator}. */
	public LightSwitch computeLaneRange() {
		return getIndicator();
	}

}
