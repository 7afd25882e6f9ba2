package se.nornevan.software.trafficbuilder.gamemode.geometry.shapes;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.geometry2.AngleUtils;

/**
 * Plane geometry for building road strips.
 */
public final class GeometryMath {

	private GeometryMath() {
	}

	/**
	 * The straight distance between two points.
	 */
	public static float dist(float x1, float y1, float x2, float y2) {
		return Vector2.dst(x1, y1, x2, y2);
	}

	/**
	 * Sets out to the side direction of the given angle turned back by bisect, as
	 * {@link AngleUtils#pointAt} gives it.
	 */
	public static void setDirection(float angle, float bisect, Vector2 out) {
		AngleUtils.pointAt(angle, bisect, out);
	}
}
