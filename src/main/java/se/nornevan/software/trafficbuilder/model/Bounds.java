/*
 * Axis-aligned rectangle whose overlap tests read position and size only through the abstract
 * getters, so each subclass decides how the four values are stored.
 */
package se.nornevan.software.trafficbuilder.model;

public abstract class Bounds {

	public boolean overlaps(final Bounds b) {
		// Edges that only touch count as overlap: x 0 with width 10 against x 10 passes, because 0
		// <= 20 and 10 >= 10.
		return getX() <= b.getX() + b.getWidth() && getX() + getWidth() >= b.getX() && getY() <= b.getY() + b.getHeight() && getY() + getHeight() >= b.getY();
	}

	public boolean overlaps(final float x, final float y, final float w, final float h) {
		return getX() <= x + w && getX() + getWidth() >= x && getY() <= y + h && getY() + getHeight() >= y;
	}

	public abstract float getX();
	public abstract float getY();
	public abstract float getWidth();
	public abstract float getHeight();
}
