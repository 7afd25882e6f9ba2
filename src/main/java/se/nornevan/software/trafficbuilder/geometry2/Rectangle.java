/*
 * Builds a closed outline from a corner, width and height. The first corner is repeated last so
 * the closing side forms a segment. The pivot is that corner plus originX and originY.
 */
package se.nornevan.software.trafficbuilder.geometry2;

/**
 * Represents a rectangular shape
 */
public class Rectangle extends CompositeShape {

	public Rectangle(int x, int y, int width, int height, float originX, float originY) {
		super(x + originX, y + originY);

		Point[] points = new Point[] {
				new Point(x, y),
				new Point(x + width, y),
				new Point(x + width, y + height),
				new Point(x, y + height),
				new Point(x, y),
				};
		
		setPoints(points);
	}
	
}
