/*
 * Decides whether shapes overlap by testing each segment between consecutive points of one outline
 * against each segment of the other. RoadGroup shapes are expanded into their member shapes.
 * overlaps is the public entry point and dispatches by type. Outside groups, a shape whose points
 * are null, or which has fewer than two points, has no segments, so it overlaps only itself.
 */
package se.nornevan.software.trafficbuilder.geometry2;

/**
 * Geometric helper functions
 */
public class Geometry {

	/**
	 * Swaps the argument order so a shape-versus-group test reuses the group-versus-shape loop.
	 */
	private static boolean overlapsGroup(Shape a, RoadGroup group) {
		return groupOverlapsShape(group, a);
	}

	private static boolean groupOverlapsShape(RoadGroup group, Shape a) {
		for (int i = 0; i < group.getShapes().length; i++) {
			Shape shape = group.getShapes()[i];
			if (edgesIntersect(shape, a)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns true as soon as any shape of g2 crosses any shape of g1; an empty group on either
	 * side gives false.
	 */
	private static boolean groupsOverlap(RoadGroup g1, RoadGroup g2) {
		for (int i = 0; i < g2.getShapes().length; i++) {
			if (groupOverlapsShape(g1, g2.getShapes()[i])) {
				return true;
			}
		}
		
		return false;
	}

	private static boolean edgesIntersect(Shape a, Shape b) {
		Point[] edge1 = a.getPoints();
		Point[] edge2 = b.getPoints();

		if (edge1 == null || edge2 == null) {
			return false;
		}

		// Stops one short of the end because each segment joins point i to point i+1; a closed
		// outline must repeat its first point at the end, as Rectangle does.
		for (int i = 0; i < edge1.length - 1; i ++) {
			for (int j = 0; j < edge2.length - 1; j++) {
				if (segmentsIntersect(
						edge1[i].getX(), edge1[i].getY(),
						edge1[i+1].getX(), edge1[i+1].getY(),
						edge2[j].getX(), edge2[j].getY(),
						edge2[j+1].getX(), edge2[j+1].getY())) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean overlaps(Shape a, Shape b) {
		if (a == null || b == null) {
			return false;
		}
		// The same instance counts as overlapping even when it has no segments, such as a single
		// Point.
		if (a == b) {
			return true;
		}
		
		if (a instanceof RoadGroup) {
			if (b instanceof RoadGroup) {
				return groupsOverlap((RoadGroup) a, (RoadGroup) b);
			} else {
				return groupOverlapsShape((RoadGroup) a, b);
			}
		} else if (b instanceof RoadGroup) {
			return overlapsGroup(a, (RoadGroup) b);
		} else {
			return edgesIntersect(a, b);
		}
	}

	public static boolean segmentsIntersect(
			double p1_x, double p1_y, double p2_x, double p2_y, 
			double p3_x, double p3_y, double p4_x, double p4_y) {
		// The segments intersect when each segment's end points lie on opposite sides of the
		// other's line, or touch it (product ≤ 0). For collinear segments, orientation reports
		// which side, so (0,0)-(1,0) and (2,0)-(3,0) give 1·1 > 0 and do not intersect.
		return orientation(p1_x, p1_y, p2_x, p2_y, p3_x, p3_y) *
				orientation(p1_x, p1_y, p2_x, p2_y, p4_x, p4_y) <= 0 &&
				orientation(p3_x, p3_y, p4_x, p4_y, p1_x, p1_y) *
				orientation(p3_x, p3_y, p4_x, p4_y, p2_x, p2_y) <= 0;
	}

	public static int orientation(double p1_x, double p1_y, double p2_x, double p2_y, double p3_x, double p3_y) {
		// Cross-product sign. For example, p1=(0,0), p2=(1,0), p3=(0,1) gives 0·0 − 1·1 = −1, so
		// the result is −1.
		double orientation = (p3_x - p1_x) * (p2_y - p1_y) - (p3_y - p1_y) * (p2_x - p1_x);
		if (orientation == 0) {
		    // Collinear case: a negative dot product means p3 lies behind p1, giving −1. If it is
		    // positive, the next test gives 0 when p3 lies on p1–p2 and 1 past p2. With p1=(0,0),
		    // p2=(2,0): p3=(1,0) gives (1−2)·2 = −2, clamped to 0; p3=(3,0) gives 2, so the result
		    // is 1.
		    orientation = (p2_x - p1_x) * (p3_x - p1_x) + (p2_y - p1_y) * (p3_y - p1_y);
		    if (orientation > 0) {
				orientation = ((p3_x - p1_x) - (p2_x - p1_x)) * (p2_x - p1_x) + ((p3_y - p1_y) - (p2_y - p1_y)) * (p2_y - p1_y);
				if (orientation < 0) {
				    orientation = 0;
				}
			}
		}
		return (orientation < 0) ? -1 : (orientation > 0) ? 1 : 0;
	}
}
