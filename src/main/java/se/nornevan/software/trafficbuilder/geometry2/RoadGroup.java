package se.nornevan.software.trafficbuilder.geometry2;

/**
 * A shape made of several shapes, such as a vehicle with its trailer or a chain of segments.
 * Geometry tests each member shape; moving or rotating the group moves or rotates every member.
 * Its position is the position of the first shape.
 */
public class RoadGroup implements Shape {

	private Shape[] shapes;

	/**
	 * The sum of all rotations applied so far, so setRotation can turn an absolute value into a
	 * delta, as in CompositeShape.
	 */
	private float rotation;

	public RoadGroup(Shape... shapes) {
		this.shapes = shapes;
	}

	/**
	 * The array is kept as given.
	 */
	public void setShapes(Shape[] shapes) {
		this.shapes = shapes;
	}

	public Shape[] getShapes() {
		return shapes;
	}

	@Override
	public float getX() {
		return shapes.length > 0 ? shapes[0].getX() : 0f;
	}

	@Override
	public float getY() {
		return shapes.length > 0 ? shapes[0].getY() : 0f;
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
	public void rotate(float delta) {
		rotation += delta;
		for (int i = 0; i < shapes.length; i++) {
			shapes[i].rotate(delta);
		}
	}

	@Override
	public void setRotation(float rotation) {
		rotate(rotation - this.rotation);
	}

	@Override
	public void translate(float x, float y) {
		for (int i = 0; i < shapes.length; i++) {
			shapes[i].translate(x, y);
		}
	}

	/**
	 * A group has no single outline: null. Geometry and RoadRenderer go through getShapes.
	 */
	@Override
	public Point[] getPoints() {
		return null;
	}

	@Override
	public boolean overlaps(Shape other) {
		return Geometry.overlaps(this, other);
	}
}
