/*
 * Holds an outline as an ordered array of points, together with an origin and an accumulated
 * rotation angle. Rotations turn every point about the origin, and translations shift every point
 * and the origin together. setX and setY work by translating, so the points move along with the
 * origin. Overlap tests go to Geometry. setPoints must be called before any rotate or translate
 * call, since those loop over the array.
 */
package se.nornevan.software.trafficbuilder.geometry2;

/**
 * Represents a shape consisting of multiple edge coordinates.
 */
public class CompositeShape implements Shape {

	private Point[] points;
	private float rotation;

	private float originX;
	private float originY;

	public CompositeShape(float x, float y) {
		originX = x;
		originY = y;
	}

	public void setPoints(Point[] points) {
		this.points = points;
	}

	public void rotateAround(float rotation, float x, float y) {
		this.rotation += rotation;
		for (int i = 0; i < points.length; i++) {
			points[i].rotateAround(rotation, x, y);
		}
	}

	@Override
	public void rotate(float rotation) {
		rotateAround(rotation, originX, originY);
	}

	@Override
	public void setRotation(float rotation) {
		// Turns by the difference from the accumulated angle: stored 30 and target 90 rotates by
		// 60, and the stored value becomes 90 inside rotateAround.
		float r = rotation - this.rotation;
		rotate(r);
	}

	@Override
	public float getX() {
		return originX;
	}

	@Override
	public float getY() {
		return originY;
	}

	@Override
	public void setX(float x) {
		translate(x - getX(), 0);
	}

	@Override
	public void setY(float y) {
		translate(0, y - getY());
	}

	@Override
	public void translate(float x, float y) {
		for (int i = 0; i < points.length; i++) {
			points[i].translate(x, y);
		}

		originX += x;
		originY += y;
	}

	@Override
	public Point[] getPoints() {
		return points;
	}

	@Override
	public boolean overlaps(Shape other) {
		return Geometry.overlaps(this, other);
	}
}
