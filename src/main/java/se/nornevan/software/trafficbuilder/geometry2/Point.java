/*
 * A mutable 2D coordinate that also acts as a one-point Shape. Rotations go through a single
 * static TransformHelper, translations edit the coordinate array directly, and getPoints returns a
 * cached one-element array containing this point. As a single point it has no segments, so
 * Geometry reports an overlap only against the same instance.
 */
package se.nornevan.software.trafficbuilder.geometry2;

/**
 * Represents the most primitive 2D shape
 */
public class Point implements Shape {

	/**
	 * Shared by every Point, so rotateAround reconfigures it on each call before transforming.
	 */
	private static final TransformHelper transformHelper = new TransformHelper();

	private Point[] selfArray;

	private float[] coords;

	public Point(int x, int y) {
		coords = new float[]{x,y};
	}


	@Override
	public void setRotation(float rotation) {
		// not needed
	}

	public void rotateAround(float rotation, float x, float y) {
		// A zero angle skips the helper entirely.
		if (rotation == 0) {
			return;
		}

		transformHelper.rotateAround(-rotation, x, y);
		// Transforms the single x,y pair in place.
		transformHelper.transformPoints(coords, 0, coords, 0, 1);
	}
	
	@Override
	public void rotate(float rotation) {
		rotateAround(rotation, 0, 0);
	}

	@Override
	public float getX() {
		return coords[0];
	}

	@Override
	public float getY() {
		return coords[1];
	}

	@Override
	public void setX(float x) {
		coords[0] = x;
	}

	@Override
	public void setY(float y) {
		coords[1] = y;
	}

	@Override
	public void translate(float x, float y) {
		coords[0] += x;
		coords[1] += y;
	}

	@Override
	public boolean overlaps(Shape other) {
		return Geometry.overlaps(this, other);
	}

	@Override
	public Point[] getPoints() {
		// Created on first request and then reused, so callers receive the same array each time.
		if (selfArray == null) {
			selfArray = new Point[]{this};
		}
		
		return selfArray;
	}
}
