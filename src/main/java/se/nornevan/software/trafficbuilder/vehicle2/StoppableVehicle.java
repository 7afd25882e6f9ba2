package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

/**
 * While waiting, whether the vehicle may enter a node is decided by that node alone.
 */
public abstract class StoppableVehicle extends DirectionalSmokingVehicle {

	/**
	 * When set, canEnter asks the next node whether this vehicle may pass
	 */
	private boolean waiting = false;

	/**
	 * Creates a new instance
	 */
	public StoppableVehicle (VehicleType type, RoadPiece sprite, TickState tickState, Vehicle displayEntity) {
		super(type, sprite, tickState, displayEntity);
	}

	@Override
	public void enter (LaneSequence lane) {
		super.enter(lane);
		// Runs after the superclass has taken the route, so every new route starts out not waiting
		// and the signal actor is switched off.
		setWaiting(false);
	}

	/**
	 * Sets the waiting state and mirrors it on the signal actor, if any
	 *
	 * @param state new waiting state
	 */
	public void setWaiting (boolean state) {
		waiting = state;
		if (beacon != null) {
			beacon.setEnabled(state);
		}
	}

	/**
	 * @return the waiting state
	 */
	public boolean computeLaneRange () {
		return waiting;
	}

	@Override
	protected boolean canEnter (TrafficNode next) {
		// The superclass check is skipped entirely while waiting; next.canPass alone decides.
		if (computeLaneRange()) {
			return next.canPass(this);
		}
		return super.canEnter(next);
	}
}
