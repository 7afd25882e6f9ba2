package se.nornevan.software.trafficbuilder.geometry2;

/**
 * Shared hitboxes. Callers compare against empty() by identity to see that an object has no
 * hitbox at the moment.
 */
public class Hitboxes {

	/**
	 * A shape without points: it has no edge, so it overlaps no other shape.
	 */
	private static final CompositeShape EMPTY = new CompositeShape(0f, 0f);

	static {
		EMPTY.setPoints(new Point[0]);
	}

	public static Shape empty() {
		return EMPTY;
	}

	/**
	 * The hitbox of an object that builds none of its own: the empty one.
	 */
	public static Shape getDefault() {
		return EMPTY;
	}
}
