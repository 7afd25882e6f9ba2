/*
 * Static 2D geometry helpers on libGDX vectors: line and segment intersection, extent tests,
 * projection onto a direction, wrapped angle differences and tolerance comparisons. Intersections
 * come from Intersector.intersectLines, which works on infinite lines. segmentsCross then bounds
 * the hit with straddles, and checkCollision uses isAligned to turn either line into a forward
 * ray. Intermediate vectors live in static scratch fields instead of new allocations, so midpoint,
 * createConnector and toVector hand back shared vectors that later calls overwrite; only
 * segmentsCross, straddles and isReflex are synchronized. Most methods from isNear onward forward
 * to an earlier one under another name.
 */
package se.nornevan.software.trafficbuilder.geometry;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.geometry2.AngleUtils;

/**
 * Vector and angle helpers. Several methods share static scratch vectors.
 */
public class AngleMath {

	/**
	 * SCRATCH and the field scratch further down are the same vector under two names.
	 */
	public static final Vector2 SCRATCH = new Vector2();
	/** A second shared scratch vector, free for any caller between two statements. */
	public static final Vector2 temp = new Vector2();

	private static final Vector2 tempA = new Vector2();
	private static final Vector2 tempB = new Vector2();
	private static final Vector2 tempC = new Vector2();
	private static final Vector2 tempD = new Vector2();
	private static final Vector2 tempE = new Vector2();
	private static final Vector2 tempF = new Vector2();
	private static final Vector2 tempG = new Vector2();
	private static final Vector2 tempH = new Vector2();
	private static final Vector2 tempI = new Vector2();
	private static final Vector2 tempJ = new Vector2();
	private static final Vector2 tempK = new Vector2();

    /**
     * Intersects the infinite lines through the two point pairs, so the hit may lie outside both
     * segments; parallel lines return false and leave out untouched.
     */
    public static boolean intersectSegments(Vector2 out, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) {
         return com.badlogic.gdx.math.Intersector.intersectLines(p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y, out);
        }

	/**
	 * Keeps the line intersection only when it lies within the extents of both segments; out is
	 * still written when the lines meet outside them and false is returned.
	 */
	public static synchronized boolean segmentsCross(Vector2 out, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) {

		tempF.set(p1x, p1y);
		tempG.set(p2x, p2y);
		tempH.set(p3x, p3y);
		tempI.set(p4x, p4y);

		if (com.badlogic.gdx.math.Intersector.intersectLines(tempF, tempG, tempH, tempI, out)) {
			return straddles(tempF, tempG, out) && straddles(tempH, tempI, out);
		}

		return false;
	}

	/**
	 * Whether c lies within the axis-aligned extents of a and b.
	 */
	public static synchronized boolean straddles(Vector2 a, Vector2 b, Vector2 c) {
		tempJ.set(b).sub(a);
		float ux = tempJ.x;
		float uy = tempJ.y;
		tempJ.set(c).sub(a);
		float vx = tempJ.x;
		float vy = tempJ.y;

		// Each axis is tested on its own and fails only when the components' signs differ and
		// neither is within 1e-3 of zero. With a=(0,0) and b=(10,0), c=(15,0) passes here but
		// fails the check from b, where -10 and 5 differ in sign.
		boolean onLine = !(((ux <= 0) != (vx <= 0)) && !isNearZero(ux) && !isNearZero(vx) || ((uy <= 0) != (vy <= 0)) && !isNearZero(uy) && !isNearZero(vy));

		if (onLine) {
            // Repeating the test from b bounds c on the far side, so together the two tests keep c
            // inside the box spanned by a and b; c need not lie on the line.
            tempJ.set(a).sub(b);
            ux = tempJ.x;
            uy = tempJ.y;
            tempJ.set(c).sub(b);
            vx = tempJ.x;
            vy = tempJ.y;

            onLine = !(((ux <= 0) != (vx <= 0)) && !isNearZero(ux) && !isNearZero(vx) || ((uy <= 0) != (vy <= 0)) && !isNearZero(uy) && !isNearZero(vy));
            return onLine;
        }

		return false;
	}

    public static synchronized boolean isReflex(Vector2 aOut, Vector2 aIn, Vector2 bOut, Vector2 bIn) {
        // Vector2.angle gives 0..360, so adding 360 before the modulo keeps the difference in
        // 0..360. Heading 0 for a and 90 for b gives 270, which counts as reflex; swapped, it
        // gives 90.
        float ab = (tempK.set(aIn).sub(aOut).angle() - tempK.set(bIn).sub(bOut).angle() + 360f) % 360f;
        return !(ab < 180);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
		return tempA.set(x2, y2).sub(x1, y1).angleRad();
	}

	public static float directionDegrees(float x1, float y1, float x2, float y2) {
		tempA.set(x2, y2).sub(x1, y1);
		return tempA.angle();
	}

	public static float distance(Vector2 a, Vector2 b) {
		return tempA.set(b).sub(a).len();
	}

	/**
	 * Moves a onto the line through origin along direction. With clampToExtents,
	 * a is reset to origin when the projection points against direction.
	 */
	public static void projectOnto(Vector2 a, Vector2 direction, Vector2 origin, boolean clampToExtents) {
		// The offset is taken relative to origin, so origin is added back to the projection in
		// tempD before it is written into a.
		tempB.set(a).sub(origin);
		tempC.set(direction);
		AngleUtils.project(tempC, tempB, tempD);
		tempD.add(origin);
		a.set(tempD);

		if (clampToExtents) {
			tempB.set(a).sub(origin);
			tempC.set(direction);
			// With origin (0,0) and direction (1,0), a projection at (-4,0) is not aligned and
			// snaps to origin, while one at (3,0) stays.
			if (!isAligned(tempB, tempC)) {
				a.set(origin);
			}
		}
	}

	/**
	 * Whether a points in the direction of b.
	 */
	private static boolean isAligned(Vector2 a, Vector2 b) {
		// Scales b to a's length and compares each axis within 0.01, so a=(3,0) is aligned with
		// b=(1,0) and a=(-3,0) is not; a zero-length a counts as aligned with any b.
		tempA.set(b).setLength(a.len());
		return withinRange(tempA.x, a.x, 0.01f) && withinRange(tempA.y, a.y, 0.01f);
	}

	private static boolean withinRange(float value, float target, float range) {
		return value + range > target && value - range < target;
	}

	/**
	 * Finds the smallest difference between two angles counter clockwise.
     */
	public static float angleDiffDegrees(float result, float intersectDirection) {
		// Returns intersectDirection minus result, wrapped once: 10 - 350 = -340 becomes 20.
		// Exactly 180 becomes -180 and -180 becomes 180, and a raw difference beyond ±540 stays
		// outside ±180.
		float diff = intersectDirection - result;
		if (diff >= 180) {
			diff -= 360;
		} else if (diff <= -180) {
			diff += 360;
		}

		return diff;
	}

	/**
	 * Finds the smallest difference between two angles counter clockwise.
     */
	public static float angleDiffRadians(float result, float intersectDirection) {
		// Same single wrap as angleDiffDegrees, with 2π in place of 360.
		float diff = intersectDirection - result;
		if (diff >= Math.PI) {
			diff -= 2*Math.PI;
		} else if (diff <= -Math.PI) {
			diff += 2*Math.PI;
		}

		return diff;
	}

	private static boolean isNearZero(float ux) {
		return ux < 1E-3f && ux > -1E-3f;
	}

	/**
	 * The end flags require the hit to lie ahead of that point along its direction. With a=(0,0),
	 * dirA=(1,0), b=(5,-5) and dirB=(0,1) the lines meet at (5,0), ahead of both; with b=(5,5) and
	 * bEnd set, the hit is behind b and false is returned.
	 */
	public static boolean checkCollision(Vector2 out,
			Vector2 dirA, Vector2 a, boolean aEnd,
			Vector2 dirB, Vector2 b, boolean bEnd) {
		if (intersectSegments(out, a.x, a.y, a.x + dirA.x, a.y + dirA.y, b.x, b.y, b.x + dirB.x, b.y + dirB.y)) {
			boolean aHit = true;
			boolean bHit = true;
			if (aEnd) {
				tempB.set(out).sub(a);
				aHit = isAligned(tempB, dirA);
			}

			if (bEnd) {
				tempC.set(out).sub(b);
				bHit = isAligned(tempC, dirB);
			}

			return aHit && bHit;
		} else {
			return false;
		}
	}

	public static boolean checkCollision(Vector2 out,
			Vector2 dirA, Vector2 a, Vector2 dirB, Vector2 b) {
		return checkCollision(out, dirA, a, false, dirB, b, false);
	}

	public static boolean isWithin(float position, float value, float range) {
		return (position + range > value && position - range < value);
	}

	public static boolean isClose(Vector2 a, Vector2 b, float v) {
		return Math.abs(a.x - b.x) < v && Math.abs(a.y - b.y) < v;
	}

	public static boolean isWithin(Vector2 a, Vector2 b, float v) {
		return isWithin(a.x, b.x, v) && isWithin(a.y, b.y, v);
	}

	public static float distanceBetween(Vector2 a, Vector2 b) {
		return a.dst(b);
	}

	/**
	 * Returns tempB itself, which projectOnto and checkCollision may overwrite.
	 */
	public static Vector2 midpoint(Vector2 a, Vector2 b) {
		return midpointInto(a, b, tempB);
	}

	public static Vector2 midpointInto(Vector2 a, Vector2 b, Vector2 c) {
		// Computes b + (a - b)/2 into c; c must not be b, since b is read after c has been set to
		// a.
		return c.set(a).sub(b).scl(0.5f).add(b);
	}

	public static void differenceInto(Vector2 a, Vector2 b, Vector2 out) {
		out.set(b).sub(a);
	}

	/**
	 * The vector from b to a, in a shared scratch vector that the next call overwrites.
	 */
	public static Vector2 toVector(Vector2 a, Vector2 b) {
		return tempL.set(a).sub(b);
	}

	private static final Vector2 tempL = new Vector2();

	/*
	 * The names the editor, the curve builder and the events call the helpers above by.
	 */

	public static boolean isNear(float position, float value, float range) {
		return isWithin(position, value, range);
	}

	public static boolean isNear(Vector2 a, Vector2 b, float v) {
		return isWithin(a, b, v);
	}

	public static boolean isNearby(Vector2 a, Vector2 b, float v) {
		return isClose(a, b, v);
	}

	public static boolean areClose(Vector2 a, Vector2 b, float v) {
		return isClose(a, b, v);
	}

	/**
	 * A signed difference in radians, unlike angleBetween(Vector2), which returns a direction.
	 */
	public static float angleBetween(float result, float intersectDirection) {
		return angleDiffRadians(result, intersectDirection);
	}

	public static float angleDiff(float result, float intersectDirection) {
		return angleDiffRadians(result, intersectDirection);
	}

	/** The direction from a to b in radians. */
	public static float angleBetween(Vector2 a, Vector2 b) {
		return tempA.set(b).sub(a).angleRad();
	}

	public static float distanceBetween(float x1, float y1, float x2, float y2) {
		return Vector2.dst(x1, y1, x2, y2);
	}

	public static boolean crossesSegment(Vector2 out, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) {
		return segmentsCross(out, p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
	}

	public static boolean isBetween(Vector2 a, Vector2 b, Vector2 c) {
		return straddles(a, b, c);
	}

	/**
	 * Returns the result of isReflex unchanged.
	 */
	public static boolean areAligned(Vector2 aOut, Vector2 aIn, Vector2 bOut, Vector2 bIn) {
		return isReflex(aOut, aIn, bOut, bIn);
	}

	public static Vector2 getMidpoint(Vector2 a, Vector2 b) {
		return midpoint(a, b);
	}

	public static Vector2 createConnector(Vector2 a, Vector2 b) {
		return midpoint(a, b);
	}

	public static Vector2 alignBetween(Vector2 a, Vector2 b, Vector2 c) {
		return midpointInto(a, b, c);
	}

	public static void alignToAnchor(Vector2 a, Vector2 direction, Vector2 origin, boolean clampToExtents) {
		projectOnto(a, direction, origin, clampToExtents);
	}

	public static boolean alignSegments(Vector2 out, Vector2 dirA, Vector2 a, boolean aEnd, Vector2 dirB, Vector2 b, boolean bEnd) {
		return checkCollision(out, dirA, a, aEnd, dirB, b, bEnd);
	}

	/** The shared scratch vector SCRATCH, under the name the road classes use. */
	public static final Vector2 scratch = SCRATCH;

	/** The smallest difference between two angles in radians; see angleDiffRadians. */
	public static float difference(float a, float b) {
		return angleDiffRadians(a, b);
	}

	/** Whether value lies within tolerance of target; see isWithin. */
	public static boolean approxEquals(float value, float target, float tolerance) {
		return isWithin(value, target, tolerance);
	}

	/** Writes the vector from a to b into out; see differenceInto. */
	public static void directionBetween(Vector2 a, Vector2 b, Vector2 out) {
		differenceInto(a, b, out);
	}
}
