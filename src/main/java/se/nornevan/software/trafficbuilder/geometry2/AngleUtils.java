package se.nornevan.software.trafficbuilder.geometry2;

import com.badlogic.gdx.math.Vector2;

/**
 * Angle, projection and curve sampling helpers. Angles are in radians.
 */
public class AngleUtils {

	private static final float PI2 = (float) (Math.PI * 2);

	private static final Vector2 tmpA = new Vector2();
	private static final Vector2 tmpB = new Vector2();

	/**
	 * The smallest signed difference from a to b, in [-PI, PI).
	 */
	public static float angleDifference(float a, float b) {
		float diff = (b - a) % PI2;
		if (diff >= Math.PI) {
			diff -= PI2;
		} else if (diff < -Math.PI) {
			diff += PI2;
		}
		return diff;
	}

	/**
	 * Sets out to the unit vector that points sideways (90 degrees to the left) of the direction
	 * angle turned back by bisect. With bisect = (angle - other) / 2 this is the side direction of
	 * the bisector between the two directions.
	 */
	public static void pointAt(float angle, float bisect, Vector2 out) {
		final float a = angle - bisect + (float) (Math.PI / 2);
		out.set((float) Math.cos(a), (float) Math.sin(a));
	}

	/**
	 * The side direction at node between the incoming direction from prev and the outgoing
	 * direction to next, as pointAt gives it. The points are the nodes of a road.
	 */
	public static void bisectorPoint(Vector2 prev, Vector2 node, Vector2 next, Vector2 out) {
		final float angle1 = tmpA.set(node).sub(prev).angleRad();
		final float angle2 = tmpB.set(next).sub(node).angleRad();
		pointAt(angle1, -angleDifference(angle1, angle2) / 2f, out);
	}

	/**
	 * Projects v onto the line along direction and stores the result in out. A zero direction
	 * gives a zero vector.
	 */
	public static void project(Vector2 direction, Vector2 v, Vector2 out) {
		final float len2 = direction.len2();
		if (len2 == 0f) {
			out.set(0f, 0f);
			return;
		}
		final float scale = v.dot(direction) / len2;
		out.set(direction).scl(scale);
	}

	/**
	 * Fills every entry of out with points evenly spaced from (x1,y1) to (x2,y2), both included.
	 */
	public static void sampleLine(float x1, float y1, float x2, float y2, float[][] out) {
		final int last = out.length - 1;
		for (int i = 0; i <= last; i++) {
			final float t = last == 0 ? 0f : i / (float) last;
			out[i][0] = x1 + (x2 - x1) * t;
			out[i][1] = y1 + (y2 - y1) * t;
		}
	}

	/**
	 * Fills out with points of the quadratic Bezier curve from (x1,y1) to (x3,y3) with (x2,y2) as
	 * control point, evenly spaced in the curve parameter, both ends included.
	 */
	public static void sampleQuadratic(float x1, float y1, float x2, float y2, float x3, float y3, float[][] out) {
		final int last = out.length - 1;
		for (int i = 0; i <= last; i++) {
			final float t = last == 0 ? 0f : i / (float) last;
			final float u = 1f - t;
			out[i][0] = u * u * x1 + 2f * u * t * x2 + t * t * x3;
			out[i][1] = u * u * y1 + 2f * u * t * y2 + t * t * y3;
		}
	}

	/**
	 * Fills out with points of the cubic Bezier curve from (x1,y1) to (x4,y4) with the control
	 * points (x2,y2) and (x3,y3), evenly spaced in the curve parameter, both ends included.
	 */
	public static void sampleCubic(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float[][] out) {
		final int last = out.length - 1;
		for (int i = 0; i <= last; i++) {
			final float t = last == 0 ? 0f : i / (float) last;
			final float u = 1f - t;
			out[i][0] = u * u * u * x1 + 3f * u * u * t * x2 + 3f * u * t * t * x3 + t * t * t * x4;
			out[i][1] = u * u * u * y1 + 3f * u * u * t * y2 + 3f * u * t * t * y3 + t * t * t * y4;
		}
	}
}
