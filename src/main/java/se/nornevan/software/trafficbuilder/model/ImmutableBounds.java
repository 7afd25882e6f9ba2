/*
 * Bounds fixed at construction: the four values sit in final fields, and the inherited overlap
 * tests read them through the getters. Nothing checks that width or height is non-negative.
 */
package se.nornevan.software.trafficbuilder.model;

public class ImmutableBounds extends Bounds {

	private final float x;
	private final float y;
	private final float width;
	private final float height;


	public ImmutableBounds(final float x, final float y, final float width, final float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}
}
