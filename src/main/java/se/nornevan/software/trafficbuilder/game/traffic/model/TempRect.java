package se.nornevan.software.trafficbuilder.game.traffic.model;

import se.nornevan.software.trafficbuilder.model.MutableBounds;

/**
 * A scratch rectangle spanned by two corner points.
 */
public class TempRect extends MutableBounds {

	/**
	 * Spans the rectangle between the corners (x1, y1) and (x2, y2), given in any order.
	 */
	public void set(float x1, float y1, float x2, float y2) {
		setCorners(x1, y1, x2, y2);
	}
}
