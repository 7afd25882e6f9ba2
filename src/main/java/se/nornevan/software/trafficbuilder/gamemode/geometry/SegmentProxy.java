package se.nornevan.software.trafficbuilder.gamemode.geometry;

import se.nornevan.software.trafficbuilder.geometry.Segment;

/**
 * Stands in for a picked target at the target's position. Being neither a node nor a handle, it
 * makes the curve builder treat that end as a free point.
 */
public class SegmentProxy extends Segment {

	private static final long serialVersionUID = 1L;

	/**
	 * Moves this proxy onto the target.
	 */
	public void setTarget(Segment target) {
		set(target);
	}
}
