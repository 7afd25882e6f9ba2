/*
 * A Road that stores its flag-interface state in plain fields. The SignalFlags pairs
 * setOpen/isOpen and setFlashing/isFlashing hold the left and right indicator flags, the
 * DisplayFlags methods hold two boolean flags, and onIndex stores the limit that getCapacityLimit
 * returns. When this road is not a merge, onPathChanged looks past its last node for a hidden
 * merge road. If it finds one, it raises indicator flags on the following roads that turn away
 * sharply. The named speed-limit and indicating setters and getters only forward to the interface
 * methods.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.roadtype.Lane;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SignalFlags;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

public class SignalingVehicle extends Road implements SignalFlags, DisplayFlags, IndexListener {

	/**
	 * Vehicle types returned by getLaneTypes
	 */
	private final static VehicleType[] vehicleTypes = new VehicleType[] {
		VehicleType.NORMAL_TRAFFIC,
		VehicleType.TRUCK,
		VehicleType.BUS,
		VehicleType.TRAM,
		VehicleType.SERVICE_VEHICLES
	};

	private boolean indicatingLeft = false;

	private boolean indicatingRight = false;

	private int speedLimit = Integer.MAX_VALUE;

	private boolean yieldingEnabled = true;

	private boolean overtakingEnabled = true;

	/**
	 * Creates a new instance
	 */
	public SignalingVehicle (RoadType network) {
		super(network);
	}

	@Override
	public VehicleType[] getLaneTypes() {
		return vehicleTypes;
	}

	@Override
	public void setOpen (boolean open) {
		indicatingLeft = open;
	}

	@Override
	public boolean isOpen () {
		return indicatingLeft;
	}

	@Override
	public void setFlashing (boolean flashing) {
		indicatingRight = flashing;
	}

	@Override
	public boolean isFlashing () {
		return indicatingRight;
	}

	@Override
	public void onPathChanged () {

		if (!isMerge()) {

			// Scan the end node for a following merge road that is not visible
			boolean expressRoad = false;
			// Only the next links of this road's last node are checked, and the first invisible
			// merge road found stops the scan.
			for (int i = 0; i < getLastNode().getNextCount(); i++) {
				Road road = getLastNode().getNextLink(i).getNode().getSegment()
						.getParentRoad();
				if (road.isMerge() && !road.isVisible()) {
					expressRoad = true;
					break;
				}
			}

			// Flag the following roads that turn off by more than 45 degrees
			if (expressRoad) {
				TrafficNode node = getLastNode();
				// The reference heading is the angle at this road's last node, and each following
				// road is compared using the angle at its own last node.
				float angle = CurveBuilder.getAngle(node);

				for (int i = 0; i < node.getNextCount(); i++) {
					Lane lane = node.getNextLink(i);
					float rad = AngleMath.angleDiffRadians(angle, CurveBuilder.getAngle(lane.getNode()
							.getSegment().getLastNode()));
					// The threshold 0.7853982 is pi/4 radians. A difference above it sets flashing
					// on the next segment, and one below its negative sets open. For example, 1.0
					// sets flashing, -1.0 sets open, and 0.5 leaves both flags alone. Segments
					// that are not SignalFlags are skipped, and flags are only ever set to true
					// here.
					if (rad > 0.7853982F &&
							lane.getNode().getSegment() instanceof SignalFlags) {
						((SignalFlags) lane.getNode().getSegment()).setFlashing(true);
					} else if (rad < -0.7853982F &&
							lane.getNode().getSegment() instanceof SignalFlags) {
						((SignalFlags) lane.getNode().getSegment()).setOpen(true);
					}
				}
			}
		}

	}

	/**
	 * @return the limit set by onIndex, Integer.MAX_VALUE by default
	 */
	@Override
	public int getCapacityLimit () {
		return speedLimit;
	}

	@Override
	public void onIndex(int index) {
		// The index is stored as-is with no range check, and setSpeedLimit also writes it through
		// this method.
		speedLimit = index;
	}

	/** The events' names for the speed limit that onIndex sets and getCapacityLimit reads. */
	public void setSpeedLimit(int limit) {
		onIndex(limit);
	}

	public int getSpeedLimit() {
		return getCapacityLimit();
	}

	/** The curve builder's names: a lane switch copy indicates its side, as setOpen and setFlashing. */
	public void setIndicatingLeft(boolean indicating) {
		setOpen(indicating);
	}

	public void setIndicatingRight(boolean indicating) {
		setFlashing(indicating);
	}

	@Override
	public boolean isDimmed() {
		return yieldingEnabled;
	}

	@Override
	public void setBlinking(boolean enabled) {
		yieldingEnabled = enabled;
	}

	@Override
	public boolean isBlinking() {
		return overtakingEnabled;
	}

	@Override
	public void setDimmed(boolean enabled) {
		overtakingEnabled = enabled;
	}

}
