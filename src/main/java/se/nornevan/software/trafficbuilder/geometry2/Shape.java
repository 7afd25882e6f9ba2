package se.nornevan.software.trafficbuilder.geometry2;

public interface Shape {
	float getX();
	float getY();
	void setX(float x);
	void setY(float y);
	/**
	 * Adds delta to the current rotation. setRotation sets an absolute value instead.
	 */
	void rotate(float delta);

	/**
	 * This will set the rotation to a fixed value instead of modifying it.
	 * @param rotation The new rotation
	 */
	void setRotation(float rotation);
	
	void translate(float x, float y);
	/**
	 * Consecutive points are treated as edges by overlaps.
	 */
	Point[] getPoints();
	boolean overlaps(Shape other);
}
