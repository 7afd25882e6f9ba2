/*
 * Turns drawn road shapes into networks of linked TrafficNodes and keeps that network consistent
 * as roads are added, crossed, split, copied and removed. The curve builders sample a straight
 * line, a quadratic arc or a tangent-guided cubic into one shared Connection. When both end points
 * already lie along an existing road, they instead resample that road sideways through
 * findConnection. buildSegment turns a Connection into a Road, joins it to neighbouring nodes and
 * registers it in a GameContext. connectSegments and its helpers then find where roads cross and
 * create prioritised Intersection objects. Every method shares static scratch vectors and that
 * single Connection, so a returned curve or scratch value is only good until the next call.
 */
package se.nornevan.software.trafficbuilder.controlled.curves;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Drawable;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.geometry2.AngleUtils;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.Steering;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.PathState;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.vehicle2.SignalingVehicle;

public class CurveBuilder {

	/**
	 * Output slots reused by connectSegments. connectSegmentsWithOffset clears both, then stores
	 * the crossing found for one lane pairing at index 0 and for the other at index 1, so the
	 * contents are valid only until the next call.
	 */
	private static final Intersection[] connectors = new Intersection[2];
	
	/**
	 * The single Connection that every build*Curve method and buildSegmentCurve reset and return.
	 * A caller must finish with a returned curve before asking for another, because the next build
	 * overwrites it in place.
	 */
	private static final Connection curve = new Connection();
	/**
	 * Scratch vectors shared by many of the static methods. A value left in one is overwritten by
	 * the next method that uses it, so none of them carries data between calls.
	 */
	private static final Vector2 TEMP = new Vector2();
	private static final Vector2 TEMP_START = new Vector2();
	private static final Vector2 TEMP_END = new Vector2();
	
	/**
	 * Roads collected by removeSegment whose state must be refreshed once the removed road is
	 * gone; cleared at the start of every removal.
	 */
	private static final List<Road> removedRoads = new ArrayList<Road>();
	/**
	 * Filled by buildSegment with the other steering points that lie within 0.5 of a steering
	 * start point; cleared before each fill.
	 */
	private static final List<Steering> junctions = new ArrayList<Steering>();

	/**
	 * Side directions at the four nodes of the two legs being tested. tryLaneConnection sets them
	 * to the unit vector (0,1) rotated by the road angle at each node, and createLaneConnection
	 * reads them right afterwards, so those two calls must stay in that order.
	 */
	private static final Vector2 temp1 = new Vector2();
	private static final Vector2 temp2 = new Vector2();
	private static final Vector2 temp3 = new Vector2();
	private static final Vector2 temp4 = new Vector2();

	/**
	 * Receives the crossing point from AngleMath.crossesSegment in createLaneConnection; the
	 * Intersection points are derived from it.
	 */
	private static final Vector2 intersection = new Vector2();
	/**
	 * Scratch used only by getAngleAtNode.
	 */
	private static final Vector2 edge = new Vector2();

	/**
	 * Walker reused by lastNodeOfChain, which calls start on it for every new chain.
	 */
	private static final NeighbourWalker walker = new EndNeighbourWalker();

	/** Fills the per-point offsets of the curve with values interpolated by arc
	 *  length, from rangeStart at the first point to rangeEnd at the last one.
	 *  Does nothing when both are zero. */
	private static void applyArcLengthRange(Connection c, float rangeStart, float rangeEnd) {
		// With both ends zero every value would be zero, so the array is left as it is.
		if (rangeStart == 0.0f && rangeEnd == 0.0f) {
			return;
		}

		// The first pass measures the whole polyline so that the second pass can turn each
		// cumulative distance into a fraction of it.
		float total = 0.0f;
		for (int i = 0; i < c.getPoints().length - 1; i++) {
			float[] p1 = c.getPoints()[i];
			float[] p2 = c.getPoints()[i + 1];
			total += TEMP.set(p1[0], p1[1]).dst(p2[0], p2[1]);
		}

		// Example: points (0,0), (3,4), (6,8) with range 2 to 12 give a total of 10 and a range of
		// 10. Index 0 gets 2, the end of the first leg (5 of 10) gets 7, and the end of the second
		// leg gets 12.
		float range = rangeEnd - rangeStart;
		float cumulative = 0.0f;
		for (int i = 0; i < c.getPoints().length - 1; i++) {
			float[] p1 = c.getPoints()[i];
			float[] p2 = c.getPoints()[i + 1];
			float segDist = TEMP.set(p1[0], p1[1]).dst(p2[0], p2[1]);
			// Index 0 is written once, at fraction zero, so it always equals rangeStart. Every
			// later index gets the value at the end of its leg.
			if (i == 0) {
				c.getSegmentLengths()[i] = rangeStart + (cumulative / total) * range;
			}
			cumulative += segDist;
			c.getSegmentLengths()[i + 1] = rangeStart + (cumulative / total) * range;
		}
	}
	
	public static Connection buildStraightCurve(Vector2 p1, Vector2 p2, int widthOrigin1or2, float arcStart, float arcEnd, int lanes1, int lanes2) {
		// A straight road gets three sample points. The segments array holds one per-point value
		// for applyArcLengthRange.
		float[][] curvePoints =  new float[3][2];
		float segments[] = new float[3];

		AngleUtils.sampleLine(p1.x, p1.y, p2.x, p2.y, curvePoints);

		curve.reset();
		curve.setCurve(curvePoints, segments);
		curve.setLinkType(widthOrigin1or2);
		// A Steering end point records its parent node and side as the link, which buildSegment
		// later uses to join the new road to that node. Plain vectors set no link.
		if (p1 instanceof Steering) {
			curve.setStartLink(((Steering) p1).getParent(), ((Steering) p1).isLeft());
		}
		if (p2 instanceof Steering) {
			curve.setEndLink(((Steering) p2).getParent(), ((Steering) p2).isLeft());
		}
		// End points that are already network nodes are stored as neighbours; any other end point
		// stores null.
		curve.setNeighbours(p1 instanceof TrafficNode ? (TrafficNode)p1 : null, p2 instanceof TrafficNode ? (TrafficNode)p2 : null);
		curve.setLanes(lanes1, lanes2);
		// Must run after setCurve, since it writes into the segments array that setCurve just
		// handed to the curve.
		applyArcLengthRange(curve, arcStart, arcEnd);

		return curve;
	}

	public static Connection buildArcCurve(Vector2 p1, Vector2 p2, Vector2 p3, int widthOrigin0or1, float arcStart, float arcEnd, int lanes1, int lanes2) {
		// If findConnection finds a road that already joins the two end points, through their side
		// neighbours or steering parents, that road's resampled curve is returned and the middle
		// point p2 is ignored.
		Connection existingCurve = findConnection(p1, p3, widthOrigin0or1);
		if (existingCurve != null) {
			return existingCurve;
		}
		
		// Directions of the two control legs, p1 to p2 and p2 to p3. Their difference is the total
		// turn of the arc.
		float angle1 = TEMP.set(p2.x, p2.y).sub(p1.x, p1.y).angleRad();
		float angle2 = TEMP.set(p3.x, p3.y).sub(p2.x, p2.y).angleRad();
		
		float totalAngle = AngleMath.angleBetween(angle1, angle2);
		
		int arcSteps;
		
		// The sample count grows with the turn. For a 45 degree turn, log mode gives ln(45)/0.3 ≈
		// 12.69, so 12 points, and linear mode gives 0.785/0.075 ≈ 10.47, so 10 points. Both
		// results are raised to at least 3. This also covers a zero turn, where the logarithm is
		// negative infinity.
		if (TrafficSettings.useLogAngleSteps) {
			double degreeAngle = Math.abs(Math.toDegrees(totalAngle));
			arcSteps = (int) (Math.log(degreeAngle) / 0.3f);
		} else {
			arcSteps = (int)(Math.abs(totalAngle) / 0.075f);
		}
		if (arcSteps < 3) {
			arcSteps = 3;
		}
		float[][] curvePoints =  new float[arcSteps][2];
		float segments[] = new float[arcSteps];

		AngleUtils.sampleQuadratic(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, curvePoints);
		
		curve.reset();
		curve.setCurve(curvePoints, segments);
		curve.setLinkType(widthOrigin0or1);
		
		curve.setNeighbours(p1 instanceof TrafficNode ? (TrafficNode)p1 : null, p3 instanceof TrafficNode ? (TrafficNode)p3 : null);
		
		if (p1 instanceof Steering) {
			curve.setStartLink(((Steering) p1).getParent(), ((Steering) p1).isLeft());
		}
		if (p3 instanceof Steering) {
			curve.setEndLink(((Steering) p3).getParent(), ((Steering) p3).isLeft());
		}
		
		curve.setLanes(lanes1, lanes2);
		// The control-leg angles are kept as offsets. buildSegment then uses them as the road's
		// start and end angles instead of measuring the sampled points.
		curve.setOffsets(angle1, angle2);
		applyArcLengthRange(curve, arcStart, arcEnd);
		return curve;
	}
	
	public static Connection buildCurveViaTangents(Vector2 p1, Vector2 p2, int widthOrigin0or1, float arcStart, float arcEnd, int lanes1, int lanes2) {
		// Control points sit half the end-to-end distance from each end. The first lies along the
		// direction at p1; the second lies behind p2, rotated by PI, so the cubic leaves p1 and
		// enters p2 along those directions. Example: p1 (0,0) and p2 (100,0), both with angle 0,
		// put both control points at (50,0).
		Vector2 tangent1 = TEMP_START.set(p1.dst(p2) / 2.0f, 0.0f).rotateRad(CurveBuilder.angleOfPoint(p1)).add(p1);
		Vector2 tangent2 = TEMP_END.set(p1.dst(p2) / 2.0f, 0.0f).rotateRad(MathUtils.PI + CurveBuilder.angleOfPoint(p2)).add(p2);

		// The control points live in TEMP_START and TEMP_END rather than TEMP. findConnection
		// writes TEMP while resampling, so it leaves tangent1 and tangent2 intact.
		Connection existingCurve = findConnection(p1, p2, widthOrigin0or1);
		if (existingCurve != null) {
			return existingCurve;
		}
		
		// Despite their names these are angles. They are the directions from p1 to the first
		// control point and from the second control point to p2, and are stored as the curve's
		// offsets.
		float tangentLength1 = TEMP.set(tangent1.x, tangent1.y).sub(p1.x, p1.y).angleRad();
		float tangentLength2 = TEMP.set(p2.x, p2.y).sub(tangent2.x, tangent2.y).angleRad();
		
		// A fixed ten samples, whatever the bend.
		int arcSteps = 10;
		float[][] curvePoints =  new float[arcSteps][2];
		float segments[] = new float[arcSteps];

		AngleUtils.sampleCubic(p1.x, p1.y, tangent1.x, tangent1.y, tangent2.x, tangent2.y, p2.x, p2.y, curvePoints);
		
		curve.reset();
		curve.setEndpoints(tangent1, tangent2);
		curve.setCurve(curvePoints, segments);
		curve.setLinkType(widthOrigin0or1);
		
		curve.setNeighbours(p1 instanceof TrafficNode ? (TrafficNode)p1 : null, p2 instanceof TrafficNode ? (TrafficNode)p2 : null);
		
		if (p1 instanceof Steering) {
			curve.setStartLink(((Steering) p1).getParent(), ((Steering) p1).isLeft());
		}
		if (p2 instanceof Steering) {
			curve.setEndLink(((Steering) p2).getParent(), ((Steering) p2).isLeft());
		}

		curve.setLanes(lanes1, lanes2);
		curve.setOffsets(tangentLength1, tangentLength2);
		applyArcLengthRange(curve, arcStart, arcEnd);
		return curve;
	}
	
	public static Connection buildSegmentCurve(Road segment, Vector2 p1, Vector2 p2, boolean originIsStart, boolean drawFirst, int widthOrigin0or1) {
		// One point per node of the existing road, so the resulting curve follows that road at a
		// sideways offset.
		float[][] curvePoints =  new float[segment.getNodeCount()][2];
		float segments[] = new float[segment.getNodeCount()];
		// sample points
		int waypointCount = segment.getNodeCount();
		// With drawFirst the nodes are visited from last to first. Each result still lands in
		// curvePoints[i], the slot of its own node.
		int offset = drawFirst ? waypointCount-1 : 0;
		int direction = drawFirst ? -1 : 1;
		for (int i=offset; drawFirst ? i >= 0 : i < waypointCount; i+=direction) {
			// The two end nodes combine the road's stored start or end angle with their single
			// leg. Inner nodes use the bisector of their two legs, so the sideways direction at
			// each node splits the angle between the legs meeting there.
			if (i == 0) {
				float angle1 = TEMP.set(segment.getNode(i+1)).sub(segment.getNode(i)).angleRad();
				float angle2 = segment.getStartAngle();
				float angleBisect = (angle2 - angle1) / 2.0f;
				AngleUtils.pointAt(angle2, angleBisect, TEMP);
			} else if (i == segment.getNodeCount()-1) {
				float angle1 = TEMP.set(segment.getNode(i)).sub(segment.getNode(i-1)).angleRad();
				float angle2 = segment.getEndAngle();
				float angleBisect = (angle2 - angle1) / 2.0f;
				
				AngleUtils.pointAt(angle2, angleBisect, TEMP);
			} else {
				TrafficNode node = segment.getNode(i);
				AngleUtils.bisectorPoint(segment.getNode(i-1), node, segment.getNode(i+1), TEMP);
			}
			
			// The sideways distance is half of width plus widthOrigin0or1, in integer arithmetic:
			// width 10 with origin 1 gives 11/2 = 5. originIsStart flips the side by negating it.
			int offsetCorrection = (segment.getWidth() + widthOrigin0or1) / 2;
			TEMP.scl(originIsStart ? -offsetCorrection : offsetCorrection).add(segment.getNode(i));
			curvePoints[i][0] = TEMP.x;
			curvePoints[i][1] = TEMP.y;
		}
		// check connectivity start
		if (!((AngleMath.isNear(curvePoints[0][0], p1.x, 8.0f) && AngleMath.isNear(curvePoints[0][1], p1.y, 8.0f)) ||
			(AngleMath.isNear(curvePoints[0][0], p2.x, 8.0f) && AngleMath.isNear(curvePoints[0][1], p2.y, 8.0f)))) {
			// The first sampled point must lie within 8 units, on both axes, of one of the
			// requested end points; otherwise this road does not join them and null is returned.
			return null;
		}
		// check connectivity end
		int lastIndex = curvePoints.length-1;
		// The last point must match either end point in the same way. Only then is the shared
		// curve filled.
		if ((AngleMath.isNear(curvePoints[lastIndex][0], p1.x, 8.0f) && AngleMath.isNear(curvePoints[lastIndex][1], p1.y, 8.0f)) || 
			(AngleMath.isNear(curvePoints[lastIndex][0], p2.x, 8.0f) && AngleMath.isNear(curvePoints[lastIndex][1], p2.y, 8.0f))) {
			curve.reset();
			// buildSegment later reads the source road back through getSource, together with
			// isReversed, to choose the order of the new road's inner nodes.
			curve.setSource(segment, drawFirst);
			curve.setStartLink(drawFirst ? segment.getEndNode() : segment.getStartNode(), originIsStart);
			curve.setEndLink(drawFirst ? segment.getStartNode() : segment.getEndNode(), originIsStart);
			curve.setNeighbours(p1 instanceof TrafficNode ? (TrafficNode)p1 : null, p2 instanceof TrafficNode ? (TrafficNode)p2 : null);
			curve.setLinkType(widthOrigin0or1);
			curve.setCurve(curvePoints, segments);

			// Lane counts come from the cycle offsets of the source road's end nodes, swapped when
			// drawn from the last node. buildSegment writes them back as cycle offsets of the new
			// road's end nodes.
			curve.setLanes(drawFirst ? segment.getEndNode().getCycleOffset() : segment.getStartNode().getCycleOffset(), 
					       drawFirst ? segment.getStartNode().getCycleOffset() : segment.getEndNode().getCycleOffset());
			return curve;
		} else {
			return null;
		}
	}

	public static Road buildRoadCurve(RoadType type, Connection connection, Vector2 endPoint1, Vector2 endPoint2, int width)  {
		// Without a context the road and its nodes are built and the source road's state is
		// refreshed. No context list, target list or side link is changed.
		return buildSegment(type, null, connection, endPoint1, endPoint2, width);
	}
	
	public static Road buildSegment(RoadType type, GameContext context, Connection connection, Vector2 endPoint1, Vector2 endPoint2, int width) {
		Road segment = type.createSegment();
		
		Road attachedRoad = connection.getSource();
		// Reversal only counts when the connection was taken from an existing road; a free curve
		// is always laid in sample order.
		boolean attachedReversed = attachedRoad != null && connection.isReversed();
		
		TrafficNode startNode;
		// An existing node is reused as the start. Any active entrance that targeted it loses that
		// target, at most one entry per entrance, since the inner loop stops at the first match.
		if (endPoint1 instanceof TrafficNode) {
			startNode = (TrafficNode) endPoint1;
			if (context != null) {
				for (int i=0; i < context.getNodes().size(); i++) {
					TrafficNode node = (TrafficNode) context.getNodes().get(i);
					if (!node.isEntrance() || !node.isTargetsActiveFlag() || node.getTargetNodes() == null) {
						continue;
					}
					for (int j=0; j < node.getTargetNodes().size(); j++) {
						PathState pathNode = (PathState) node.getTargetNodes().get(j);
						if (pathNode.getNode() == startNode) {
							node.getTargetNodes().remove(j);
							break;
						}
					}
				}
			}
		} else {
			// Otherwise a new major node is made at the point, owned by the new road and, with a
			// context, added to its node list.
			startNode = type.createNode(endPoint1.x, endPoint1.y).setMajorNode(true);
			startNode.setSegment(segment);
			if (context != null) {
				context.getNodes().add(startNode);
			}
		}
		
		// For a steering start point, the other steering points within 0.5 are gathered into
		// junctions. The parent's side slot that pointed at the steering point is then moved to
		// the new start node.
		if (endPoint1 instanceof Steering && context != null) {
			junctions.clear();
			for (int i=0; i < context.getSegments().size(); i++) {
				Segment segmentTest = (Segment) context.getSegments().get(i);
				if (segmentTest instanceof Steering && segmentTest != endPoint1) {
					Steering junc = (Steering) context.getSegments().get(i);
					if (AngleMath.isNearby(junc, endPoint1, 0.5f)) {
						junctions.add(junc);
					}
				}
			}
			
			replaceSteeredNode((Steering) endPoint1, startNode);
		}
		
		TrafficNode endNode;
		if (endPoint2 instanceof TrafficNode) {
			endNode = (TrafficNode) endPoint2;
		} else {
			endNode = type.createNode(endPoint2.x, endPoint2.y).setMajorNode(true);
			endNode.setSegment(segment);
			if (context != null) {
				context.getNodes().add(endNode);
			}
		}

		if (endPoint2 instanceof Steering && context != null) {
			replaceSteeredNode((Steering) endPoint2, endNode);
		}
		
		// NaN marks angles not yet chosen; each branch below sets both.
		float angle1 = Float.NaN;
		float angle2 = Float.NaN;
		
		float[][] curvePoints = connection.getPoints();

		// Stored offsets win. Otherwise the angles are measured from the second and second-to-last
		// samples; when reversed, those samples swap roles and PI is added. An end node whose own
		// road type is connection-strict keeps that road's direction instead. Example: endPoint1
		// (0,0) with second sample (10,0) gives angle1 = 0.
		if (connection.hasOffsets()) {
			angle1 = connection.getStartOffset();
			angle2 = connection.getEndOffset();
		} else if (attachedReversed) {
			float[] controlPoint1 = curvePoints[1];
			float[] controlPoint2 = curvePoints[curvePoints.length-2];
			if (endNode.getSegment() != null && endNode.getSegment().getType().isConnectionStrict()) {
				angle2 = nodeAngle(endNode);
			} else {
				angle2 = TEMP.set(controlPoint1[0], controlPoint1[1]).sub(endPoint2).angleRad() + MathUtils.PI;
			}
			if (startNode.getSegment() != null && startNode.getSegment().getType().isConnectionStrict()) {
				angle1 = nodeAngle(startNode);
			} else {
				angle1 = TEMP.set(endPoint1).sub(controlPoint2[0], controlPoint2[1]).angleRad() + MathUtils.PI;
			}
		} else {
			float[] controlPoint1 = curvePoints[1];
			float[] controlPoint2 = curvePoints[curvePoints.length-2];
			if (startNode.getSegment() != null && startNode.getSegment().getType().isConnectionStrict()) {
				angle1 = nodeAngle(startNode);
			} else {
				angle1 = TEMP.set(controlPoint1[0], controlPoint1[1]).sub(endPoint1).angleRad();
			}
			if (endNode.getSegment() != null && endNode.getSegment().getType().isConnectionStrict()) {
				angle2 = nodeAngle(endNode);
			} else {
				angle2 = TEMP.set(endPoint2).sub(controlPoint2[0], controlPoint2[1]).angleRad();
			}
		}
		
		segment.setAngles(angle1, angle2);
		segment.setWidth(width);
		segment.addNode(startNode);
		// A reused start node with no outgoing links yet is handed to the new road. One that
		// already leads somewhere keeps its road.
		if (startNode.getNextCount() == 0) {
			startNode.setSegment(segment);
		}
		TrafficNode node = startNode;
		
		// Only inner samples become new minor nodes; the ends are startNode and endNode. When
		// reversed the index runs backwards: with five samples, i=1 reads index 3 and i=3 reads
		// index 1.
		for (int i=1; i < curvePoints.length-1; i++) {
			int index = attachedReversed ? curvePoints.length-1 - i : i;
			TrafficNode next = type.createNode(curvePoints[index][0], curvePoints[index][1]).setMajorNode(false);
			next.setSegment(segment);
			segment.addNode(next);
			if (context != null) {
				// New inner nodes go to the front of the context's node list.
				context.getNodes().add(0, next);
			}
			TrafficNode.connect(node, next);
			node = next;
		}
		segment.addNode(endNode);
		TrafficNode.connect(node, endNode);
		endNode.update();
		
		// The start is joined to the node its Steering point came from, but only when the start
		// was not an existing node. If the two directions differ by more than a quarter turn
		// either way, the nodes become side neighbours on the side the link flag names. Otherwise
		// replaceNodeWith merges them, with the flag choosing the argument order. Example:
		// directions 0 and PI differ by PI, so they become side neighbours.
		if (context != null && connection.getStartLink() != null && !(endPoint1 instanceof TrafficNode)) {
			float angleDiff = AngleMath.angleBetween(nodeAngle(connection.getStartLink()), segment.getStartAngle());
			boolean linkedFromLeftSide = angleDiff > MathUtils.PI / 2 || angleDiff < -MathUtils.PI / 2;
			
			if (linkedFromLeftSide) {
				if (connection.isStartLinkFlag()) {
					connection.getStartLink().setLeftNode(segment.getStartNode());
					segment.getStartNode().setLeftNode(connection.getStartLink());
				} else {
					connection.getStartLink().setRightNode(segment.getStartNode());
					segment.getStartNode().setRightNode(connection.getStartLink());
				}
			} else {
				if (connection.isStartLinkFlag()) {
					TrafficNode.replaceNodeWith(segment.getStartNode(), connection.getStartLink());
				} else {
					TrafficNode.replaceNodeWith(connection.getStartLink(), segment.getStartNode());
				}
			}
		}
		
		// Same joining rule for the end of the road and the node its end Steering point came from.
		if (context != null && connection.getEndLink() != null && !(endPoint2 instanceof TrafficNode)) {
			float angleDiff = AngleMath.angleBetween(nodeAngle(connection.getEndLink()), segment.getEndAngle());
			boolean linkedFromLeftSide = angleDiff > MathUtils.PI / 2 || angleDiff < -MathUtils.PI / 2;
			
			if (linkedFromLeftSide) {
				if (connection.isEndLinkFlag()) {
					connection.getEndLink().setLeftNode(segment.getEndNode());
					segment.getEndNode().setLeftNode(connection.getEndLink());
				} else {
					connection.getEndLink().setRightNode(segment.getEndNode());
					segment.getEndNode().setRightNode(connection.getEndLink());
				}
			} else {
				if (connection.isEndLinkFlag()) {
					TrafficNode.replaceNodeWith(segment.getEndNode(), connection.getEndLink());
				} else {
					TrafficNode.replaceNodeWith(connection.getEndLink(), segment.getEndNode());
				}
			}
		}

		// Adds the arc-length values from applyArcLengthRange to each node's y coordinate. The
		// array has one entry per sample, and the road has one node per sample, so the indexes
		// match.
		for (int i=0; i < segment.getNodeCount(); i++) {
			segment.getNode(i).y += connection.getSegmentLengths()[i];
		}
		
		// The source road is refreshed because its nodes may have gained side links or been
		// replaced above.
		if (connection.getSource() != null) {
			connection.getSource().updateState(true);
		}
		segment.getStartNode().setCycleOffset(connection.getStartLanes());
		segment.getEndNode().setCycleOffset(connection.getEndLanes());
		
		segment.updateLayerIndex();
		segment.updateState(true);
		if (context != null) {
			// With a context the road must be an IntersectionRoad. It is registered both in the
			// road list and on its layer list, which resolveSegmentCollisions searches.
			IntersectionRoad actualSegment = (IntersectionRoad)segment;
			context.addRoad(actualSegment);
			context.getRoadsOnLayer(segment.getLayer()).add(actualSegment);
		}
		
		return segment;
	}

	private static void replaceSteeredNode(Steering junc, TrafficNode newStartNodeForSecondSegment) {
		// Only a side slot that points at the steering point is moved; if both slots point at it,
		// both move.
		if (junc.getParent().getLeftNode() == junc) {
			junc.getParent().setLeftNode(newStartNodeForSecondSegment);
		}
		if (junc.getParent().getRightNode() == junc) {
			junc.getParent().setRightNode(newStartNodeForSecondSegment);
		}
	}
	
	public static Connection findConnection(Vector2 p1, Vector2 p2, int roadWidth) {
		// Dispatch on the kinds of the two points. Any pair involving a plain vector gives null,
		// so the caller builds a fresh curve.
		if (p1 instanceof TrafficNode && p2 instanceof TrafficNode) {
			return connectTrafficNodes((TrafficNode)p1, (TrafficNode)p2, roadWidth);
		}
		if (p1 instanceof Steering && p2 instanceof Steering) {
			return connectSteering((Steering)p1, (Steering)p2, roadWidth);
		}
		if (p1 instanceof Steering && p2 instanceof TrafficNode) {
			return connectSteeringToNode((Steering)p1, (TrafficNode)p2, roadWidth);
		}
		if (p1 instanceof TrafficNode && p2 instanceof Steering) {
			return connectNodeToSteering((TrafficNode)p1, (Steering)p2, roadWidth);
		}
		return null;
	}
	
	private static Connection connectTrafficNodes(TrafficNode node1, TrafficNode node2, int roadWidth) {
		Road segment = null;
		
		boolean reverse = true;
		
		// Two nodes are joined by an existing road if their left neighbours share one (reverse
		// false); failing that, their right neighbours are tried (reverse true).
		if (node1.getLeftNode() instanceof TrafficNode && node2.getLeftNode() instanceof TrafficNode) {
			segment = findCommonSegment((TrafficNode)node1.getLeftNode(), (TrafficNode)node2.getLeftNode());
			reverse = false;
		}
		if (segment == null) {
			if (node1.getRightNode() instanceof TrafficNode && node2.getRightNode() instanceof TrafficNode) {
				segment = findCommonSegment((TrafficNode)node1.getRightNode(), (TrafficNode)node2.getRightNode());
				reverse = true;
			}
		}
		if (segment != null) {
			// original means node1 sits beside that road's start node, so the road runs in the
			// requested direction. Otherwise it is drawn from its last node (drawFirst) and the
			// side flag is inverted.
			boolean original = segment.getStartNode().getLeftNode() == node1 || segment.getStartNode().getRightNode() == node1;
			
			return buildSegmentCurve(segment, node1, node2, original ? reverse : !reverse, !original, roadWidth);
		}
		return null;
	}

	private static Connection connectSteering(Steering node1, Steering node2, int roadWidth) {
		// Steering points on opposite sides never share a road here.
		if (node1.isLeft() != node2.isLeft()) {
			return null;
		}
		Road segment = findCommonSegment(node1.getParent(), node2.getParent());
		if (segment != null) {
			boolean original = node1 == segment.getStartNode().getLeftNode() || node1 == segment.getStartNode().getRightNode();
			
			return buildSegmentCurve(segment, node1, node2, node1.isLeft(), !original, roadWidth);
		}
		return null;
	}
	
	private static Connection connectSteeringToNode(Steering node1, TrafficNode node2, int roadWidth) {
		Road segment;
		
		// The neighbour on the side opposite the steering point is tried first. If that slot is
		// not a TrafficNode, the same side is used instead, and a failed search retries once with
		// the same-side neighbour.
		Segment n = node1.isLeft() ? node2.getRightNode() : node2.getLeftNode();
		if (!(n instanceof TrafficNode)) {
			if (node1.isLeft()) {
				n = node2.getLeftNode();
			} else {
				n = node2.getRightNode();
			}
			if (!(n instanceof TrafficNode)) {
				return null;
			}
		}
		
		segment = findCommonSegment(node1.getParent(), (TrafficNode)n);
		
		if (segment == null) {
			if (node1.isLeft()) {
				n = node2.getLeftNode();
			} else {
				n = node2.getRightNode();
			}
			if (!(n instanceof TrafficNode)) {
				return null;
			}
			segment = findCommonSegment(node1.getParent(), (TrafficNode)n);
		}
		
		if (segment != null) {
			boolean original = node1 == segment.getStartNode().getLeftNode() || node1 == segment.getStartNode().getRightNode();
			
			return buildSegmentCurve(segment, node1, node2, node1.isLeft(), !original, roadWidth);
		}

		return null;
	}

	private static Connection connectNodeToSteering(TrafficNode node1, Steering node2, int roadWidth) {
		Road segment;
		
		// Mirror of connectSteeringToNode with the steering point at the far end. The side
		// neighbour of node1 opposite node2's side is tried first, then the same side.
		Segment n = node2.isLeft() ? node1.getRightNode() : node1.getLeftNode();
		if (!(n instanceof TrafficNode)) {
			if (node2.isLeft()) {
				n = node1.getLeftNode();
			} else {
				n = node1.getRightNode();
			}
			if (!(n instanceof TrafficNode)) {
				return null;
			}
		}
		
		segment = findCommonSegment((TrafficNode)n, node2.getParent());
		
		if (segment == null) {
			if (node2.isLeft()) {
				n = node1.getLeftNode();
				if (!(n instanceof TrafficNode)) {
					return null;
				}
			} else {
				n = node1.getRightNode();
				if (!(n instanceof TrafficNode)) {
					return null;
				}
			}
			segment = findCommonSegment((TrafficNode)n, node2.getParent());
		}
		
		if (segment != null) {
			boolean original = segment.getStartNode().getLeftNode() == node1 || segment.getStartNode().getRightNode() == node1;
			return buildSegmentCurve(segment, node1, node2, node2.isLeft(), !original, roadWidth);
		}

		return null;
	}

	public static Road findStartSharedSegment(Road segment) {
		// The road lying beside this one through the left neighbours of its start and end nodes,
		// or null.
		return findCommonSegmentAtStart(segment.getStartNode(), segment.getEndNode());
	}

	public static Road findCommonSegmentAtStart(TrafficNode node1, TrafficNode node2) {
		if (node1.getLeftNode() instanceof TrafficNode && node2.getLeftNode() instanceof TrafficNode) {
			return findCommonSegment((TrafficNode)node1.getLeftNode(), (TrafficNode)node2.getLeftNode());
		}
		return null;
	}

	public static Road findEndSharedSegment(Road segment) {
		// The road lying beside this one through the right neighbours of its start and end nodes,
		// or null.
		return findCommonSegmentAtEnd(segment.getStartNode(), segment.getEndNode());
	}

	public static Road findCommonSegmentAtEnd(TrafficNode node1, TrafficNode node2) {
		if (node1.getRightNode() instanceof TrafficNode && node2.getRightNode() instanceof TrafficNode) {
			return findCommonSegment((TrafficNode)node1.getRightNode(), (TrafficNode)node2.getRightNode());
		}
		return null;
	}

	/**
	 * Locate a common segment between two nodes, compare only uplink to downlink
	 * 
	 * @param node1 test node 1
	 * @param node2 test node 2
	 * @return common segment or null if none were found
	 */
	public static Road findCommonSegment(TrafficNode node1, TrafficNode node2) {
		if (node1 == null || node2 == null) {
			return null;
		}
		// A match means a road reached from node1 through its next links is also reached from
		// node2 through its previous links, comparing the roads of the linked nodes. The opposite
		// direction is tried afterwards, and the first match found wins.
		for (int i=0; i < node1.getNextCount(); i++) {
			for (int j=0; j < node2.getPrevCount(); j++) {
				try {
					if (node1.getNextLink(i).getNode().getSegment() == node2.getPrevLink(j).getNode().getSegment()) {
						return node1.getNextLink(i).getNode().getSegment();
					}
				} catch (RuntimeException e) {
					// Prints node1 and the link being read before rethrowing, so the exception
					// still reaches the caller.
					System.out.println(">> node1 " + node1);
					System.out.println(">> getNextData " + node1.getNextLink(i));
					System.out.println(">> getNextData.getNode " + node1.getNextLink(i).getNode());
					throw e;
				}
			}
		}
		
		for (int i=0; i < node1.getPrevCount(); i++) {
			for (int j=0; j < node2.getNextCount(); j++) {
				if (node1.getPrevLink(i).getNode().getSegment() == node2.getNextLink(j).getNode().getSegment()) {
					return node1.getPrevLink(i).getNode().getSegment();
				}
			}
		}
		
		return null;
	}

	public static TrafficNode lastNodeOfChain(TrafficNode input) {
		// The walk starts at the input's original node; when the walker yields nothing, that
		// original node is returned.
		TrafficNode candidate = input.getOriginalNode();
		TrafficNode end = candidate;
		walker.start(candidate, false, true);
		while ((candidate = walker.next()) != null) {
			end = candidate;
		}
		return end;
	}
	
	public static boolean isCollisionPair(Road segment1, Road segment2, int zIndexTolerance, boolean includeParallel) {
		// Cheap rejections come first: the same road, layers further apart than the tolerance,
		// non-overlapping bounds, or types that do not collide. Example: layers 2 and 4 with
		// tolerance 1 differ by 2, so they are no pair.
		if (segment1 == segment2) {
			return false;
		}

		if (Math.abs(segment1.getLayer() - segment2.getLayer()) > zIndexTolerance) {
			return false;
		}

		if (!segment1.getBounds().overlaps(segment2.getBounds())) {
			return false;
		}

		if (!RoadType.isIntersectionCollision(segment1.getType(), segment2.getType())) {
			return false;
		}

		// Roads where one ends where the other begins are joined, not crossing.
		for (int i=0; i < segment1.getEndNode().getNextCount(); i++) {
			if (segment1.getEndNode().getNextLink(i).getNode().getSegment() == segment2) {
				return false;
			}
		}
		for (int i=0; i < segment2.getEndNode().getNextCount(); i++) {
			if (segment2.getEndNode().getNextLink(i).getNode().getSegment() == segment1) {
				return false;
			}
		}

		// With includeParallel, a start and an end lying within 0.1 of each other also count as
		// joined.
		if (includeParallel) {
			if (AngleMath.areClose(segment1.getStartNode(), segment2.getEndNode(), 0.1f) || AngleMath.areClose(segment1.getEndNode(), segment2.getStartNode(), 0.1f)) {
				return false;
			}
		}
		return true;
	}

	public static boolean resolveSegmentCollisions(GameContext context, Road segment, boolean created) {
		// The layer index is refreshed first, since the list of candidate roads is picked by
		// layer.
		segment.updateLayerIndex();
		return resolveCollisionsWith(context, segment, context.getRoadsOnLayer(segment.getLayer()), created);
	}
	
	public static boolean resolveCollisionsWith(GameContext context, Road segment, List<? extends Road> roads, boolean created) {
		boolean connectedCollision = false;
		// Every road on the list is tried, including the road itself, which isCollisionPair
		// rejects. The result is true if any pair yields a valid crossing.
		for (int i = 0; i < roads.size(); i++) {
			if (connectSegments(context, segment, roads.get(i))) {
				connectedCollision = true;
			}
		}
		return connectedCollision;
	}

	private static Intersection tryLaneConnection(GameContext context, 
			Road seg1, Road seg2, int intSeg1, int intSeg2,
			float segAngle, float absAngle, boolean plusLanes, boolean includeParallel) {

		TrafficNode a1 = seg1.getNode(intSeg1);
		TrafficNode a2 = seg1.getNode(intSeg1 + 1);
		TrafficNode a3 = seg2.getNode(intSeg2);
		TrafficNode a4 = seg2.getNode(intSeg2 + 1);

		boolean intersect = true;

		// Roads leaving the same start node, or starts within 0.1 with includeParallel, are marked
		// as sharing a start and get no crossing from this leg pair.
		if (seg1.getStartNode() == seg2.getStartNode() || (includeParallel && AngleMath.areClose(seg1.getStartNode(), seg2.getStartNode(), 0.1f))) {
			seg1.setSharedStart(true);
			seg2.setSharedStart(true);
			intersect = false;
		}

		if (a2 == null || a4 == null || !intersect) {
			return null;
		}

		// (0,1) rotated by the road angle at each node gives a unit sideways direction there.
		// createLaneConnection scales these to reach each lane.
		temp1.set(0, 1).rotateRad(getAngleAtNode(seg1, a1));
		temp2.set(0, 1).rotateRad(getAngleAtNode(seg1, a2));
		temp3.set(0, 1).rotateRad(getAngleAtNode(seg2, a3));
		temp4.set(0, 1).rotateRad(getAngleAtNode(seg2, a4));

		// For roads less than a quarter turn apart, or ending together, the plus lane of seg1 is
		// tested against the minus lane of seg2 and the other way round. Otherwise plus meets plus
		// and minus meets minus.
		if (absAngle < MathUtils.PI/2.0f || seg1.getEndNode() == seg2.getEndNode() || (includeParallel && AngleMath.areClose(seg1.getEndNode(), seg2.getEndNode(), 0.1f))) {
			if (plusLanes) {
				return createLaneConnection(context, seg1, seg2, a1, a2, a3, a4, true, false, segAngle, absAngle);
			} else {
				return createLaneConnection(context, seg1, seg2, a1, a2, a3, a4, false, true, segAngle, absAngle);
			}				
		}

		if (plusLanes) {
			return createLaneConnection(context, seg1, seg2, a1, a2, a3, a4, true, true, segAngle, absAngle);
		} else {
			return createLaneConnection(context, seg1, seg2, a1, a2, a3, a4, false, false, segAngle, absAngle);
		}
	}

	public static boolean connectSegments(GameContext context, Road seg1, Road seg2) {
		// connectors is overwritten by the call. Each crossing it holds is then registered on both
		// roads and in the context.
		boolean changed = connectSegmentsInto(context, seg1, seg2, connectors);

		for (int i=0; i < connectors.length; i++) {
			if (connectors[i] != null) {
				seg1.addIntersection(connectors[i]);
				seg2.addIntersection(connectors[i]);
				context.getConnections().add(connectors[i]);
			}
		}
		// Both roads are refreshed only when connectSegmentsInto reported a valid crossing.
		if (changed) {
			seg1.updateState(true);
			seg2.updateState(true);
		}
		return changed;
	}

	/** Connects the road with every road it crosses on its layer, as resolveSegmentCollisions. */
	public static boolean connectSegments(GameContext context, Road segment) {
		return resolveSegmentCollisions(context, segment, false);
	}

	public static boolean connectSegmentsInto(GameContext context, Road seg1, Road seg2, Intersection[] intersections) {
		return connectSegmentsWithOffset(context, seg1, seg2, intersections, 0, false);
	}

	/**
	 * @param zIndexTolerance how much of a layer difference is allowed for collisions,
	 *                        0 only checks roads on the same layer as segment.
	 */
	public static boolean connectSegmentsWithOffset(GameContext context, Road seg1, Road seg2, Intersection[] intersections,
	                                                int zIndexTolerance, boolean includeParallel) {
		boolean collided = false;
		// Cleared first, so a caller never sees crossings from an earlier pair when this pair is
		// rejected.
		for (int i=0; i < intersections.length; i++) {
			intersections[i] = null;
		}
		if (!isCollisionPair(seg1, seg2, zIndexTolerance, includeParallel)) {
			return false;
		}
		float angle = angleBetweenRoads(seg1, seg2);
		float absAngle = Math.abs(angle);
		
		Intersection intersect1 = null;
		Intersection intersect2 = null;

		// Every leg of seg1 is tested against every leg of seg2 for both lane pairings. When
		// several legs cross, the last one found is kept, so there is at most one crossing per
		// pairing.
		for (int i=0; i < seg1.getNodeCount()-1; i++) {
			for (int j=0; j < seg2.getNodeCount()-1; j++) {
				Intersection c = tryLaneConnection(context, seg1, seg2, i, j, angle, absAngle, true, includeParallel);
				Intersection c2 = tryLaneConnection(context, seg1, seg2, i, j, angle, absAngle, false, includeParallel);
				
				if (c != null) {
					intersect1 = c;
				}
				if (c2 != null) {
					intersect2 = c2;
				}
			}
		}
		collided = intersect1 != null || intersect2 != null;
		
		intersections[0] = intersect1;
		intersections[1] = intersect2;

		if (collided) {
			// Ordering, give-way and follow links are set only when at least one crossing exists.
			linkIntersections(seg1, seg2, intersect1, intersect2, includeParallel);
		}

		// True only if a kept crossing reports itself valid. A crossing that is not valid is still
		// stored in intersections.
		return intersect1 != null && intersect1.isValid() || 
			   intersect2 != null && intersect2.isValid();
	}

	private static synchronized Intersection createLaneConnection(GameContext context, Road seg1, Road seg2,
	                                                              TrafficNode a1, TrafficNode a2, TrafficNode a3, TrafficNode a4,
	                                                              boolean two1, boolean two3, float segAngle, float absAngle) {
		// The lane offset is 45% of the width less 6: a width of 20 gives 14 × 0.45 = 6.3 units to
		// the side. two1 and two3 pick its sign for seg1 and seg2.
		float twoLanes1 = seg1.getWidth() - 6;
		float twoLanes2 = seg1.getWidth() - 6;
		float twoLanes3 = seg2.getWidth() - 6;
		float twoLanes4 = seg2.getWidth() - 6;
		
		float start1X = a1.x + temp1.x * twoLanes1 * 0.45f * (two1 ?  1 : -1);
		float start1Y = a1.y + temp1.y * twoLanes1 * 0.45f * (two1 ?  1 : -1);
		float end1X = a2.x + temp2.x * twoLanes2 * 0.45f * (two1 ?  1 : -1);
		float end1Y = a2.y + temp2.y * twoLanes2 * 0.45f * (two1 ?  1 : -1);

		float start2X = a3.x + temp3.x * twoLanes3 * 0.45f * (two3 ?  1 : -1);
		float start2Y = a3.y + temp3.y * twoLanes3 * 0.45f * (two3 ?  1 : -1);
		float end2X = a4.x + temp4.x * twoLanes4 * 0.45f * (two3 ?  1 : -1);
		float end2Y = a4.y + temp4.y * twoLanes4 * 0.45f * (two3 ?  1 : -1);

		// Tests the offset leg of seg1 against the offset leg of seg2. On success the crossing
		// point is in intersection.
		if (AngleMath.crossesSegment(intersection, 
								     start1X, start1Y, end1X, end1Y, 
								     start2X, start2Y, end2X, end2Y)) {
			Intersection intersect;
			
			Road first;
			Road second;
			// The road with priority comes first: its point fills the first pair of coordinates,
			// and setPriority receives it as first.
			if (hasPriority(context, seg1, seg2)) {
				first = seg1;
				second = seg2;
			} else {
				first = seg2;
				second = seg1;
			}
			if (seg1 == first) {
				// Each Intersection point steps back from the crossing by that road's lane offset
				// with the opposite sign, toward the road's own nodes.
				intersect = new Intersection(
						intersection.x + temp1.x * twoLanes1 * 0.45f * (two1 ? -1 :  1), 
						intersection.y + temp1.y * twoLanes1 * 0.45f * (two1 ? -1 :  1), 
						intersection.x + temp3.x * twoLanes3 * 0.45f * (two3 ? -1 :  1), 
						intersection.y + temp3.y * twoLanes3 * 0.45f * (two3 ? -1 :  1));
			} else {
				intersect = new Intersection(
						intersection.x + temp3.x * twoLanes3 * 0.45f * (two3 ? -1 :  1), 
						intersection.y + temp3.y * twoLanes3 * 0.45f * (two3 ? -1 :  1), 
						intersection.x + temp1.x * twoLanes1 * 0.45f * (two1 ? -1 :  1), 
						intersection.y + temp1.y * twoLanes1 * 0.45f * (two1 ? -1 :  1));
			}

			boolean flip;
			boolean flip2;
			
			// For roads under a quarter turn apart, both flags are set only for the pairing that
			// matches the turn sign: seg1 plus with seg2 minus when segAngle is negative, the
			// reverse otherwise. For wider angles, flip is set when both lanes are minus and flip2
			// when both are plus.
			if (absAngle < MathUtils.PI/2.0f) { // 90 deg
				if (segAngle < 0.0f) {
					flip = two1 && !two3;
					flip2 = two1 && !two3;
				} else {
					flip = !two1 && two3;
					flip2 = !two1 && two3;
				}
			} else {
				flip = !two1 && !two3;
				flip2 = two1 && two3;
			}

			intersect.setRoads(seg1, flip, seg2, flip2);
			intersect.setPriority(first, second);
			
			return intersect;
		}
		return null;
	}

	private static void linkIntersections(Road seg1, Road seg2, Intersection intersect1, Intersection intersect2, boolean includeParallel) {
		linkIntersectionPair(seg1, seg2, seg1, seg2, intersect1, intersect2, includeParallel);
	}

	private static void linkIntersectionPair(Road inIntSeg1, Road inIntSeg2, 
			                                 Road seg1, Road seg2, 
			                                 Intersection intersect1, Intersection intersect2, boolean includeParallel) {
		// true when both roads have the same priority value; it feeds the merge flags below.
		boolean normal = inIntSeg1.getPriority() == inIntSeg2.getPriority();
		
		float angle = Math.abs(angleBetweenRoads(inIntSeg1, inIntSeg2));

		// order the pair with the road sorter
		Road.sorter.prepare(inIntSeg1);
		
		// The sorter, prepared for inIntSeg1, decides the order. After the swap, intersect1 is the
		// crossing it ranks lower, or the former second one on a tie.
		if (Road.sorter.compare(intersect1, intersect2) >= 0) {
			Intersection temp = intersect2;
			intersect2 = intersect1;
			intersect1 = temp;
		}			
		
		// With two crossings both give way. On each road, the crossing at the smaller position is
		// told that the other follows it.
		if (intersect1 != null && intersect2 != null) {
			intersect1.setGiveWay(true);
			intersect2.setGiveWay(true);

			if (intersect1.getPosition(inIntSeg1) > intersect2.getPosition(inIntSeg1)) {
				intersect2.setFollowing(inIntSeg1, intersect1);
			} else {
				intersect1.setFollowing(inIntSeg1, intersect2);
			}
			if (intersect1.getPosition(inIntSeg2) > intersect2.getPosition(inIntSeg2)) {
				intersect2.setFollowing(inIntSeg2, intersect1);
			} else {
				intersect1.setFollowing(inIntSeg2, intersect2);
			}
			
			// Where both roads are bridges, the second crossing is a merge.
			if (inIntSeg1.isBridge() && inIntSeg2.isBridge()) {
				intersect2.setMerge(true);
				intersect2.setNormal(normal);
			}
			
			// Crossings are controlled only when both roads start at controlled nodes.
			intersect1.setControlled(inIntSeg1.getStartNode().isControlled() && inIntSeg2.getStartNode().isControlled());
			intersect2.setControlled(intersect1.isControlled());

		} else {

			// both roads end at the same node
			if (inIntSeg1.getEndNode() == inIntSeg2.getEndNode() || (includeParallel && AngleMath.areClose(inIntSeg1.getEndNode(), inIntSeg2.getEndNode(), 0.1f))) {
				// A single crossing on roads that end together is a merge. For non-bridges its
				// normal flag also requires the roads' original start nodes to be side neighbours,
				// or within 0.1 with includeParallel.
				intersect1.setMerge(true);
				if (inIntSeg1.isBridge() || inIntSeg2.isBridge()) {
					intersect1.setNormal(normal);
				} else {
					intersect1.setNormal(normal && (inIntSeg1.getStartNode().getOriginalNode().getLeftNode() == inIntSeg2.getStartNode().getOriginalNode() || (includeParallel && AngleMath.areClose(inIntSeg1.getStartNode().getOriginalNode().getLeftNode(), inIntSeg2.getStartNode().getOriginalNode(), 0.1f)) ||
							                                           inIntSeg1.getStartNode().getOriginalNode().getRightNode() == inIntSeg2.getStartNode().getOriginalNode() || (includeParallel && AngleMath.areClose(inIntSeg1.getStartNode().getOriginalNode().getRightNode(), inIntSeg2.getStartNode().getOriginalNode(), 0.1f))));
				}
			}

			if (inIntSeg1.isBridge() && inIntSeg2.isBridge()) {
				intersect1.setMerge(true);
				intersect1.setNormal(normal);
			}
			
			// A single crossing gives way only when it reports the same end.
			intersect1.setGiveWay(intersect1.isSameEnd());
		}
	}
	
	public static boolean hasPriority(GameContext context, Road seg1, Road seg2) {
		// A lower priority value wins, so priorities 1 and 2 favour seg1. Equal values fall to the
		// type tie-breaker, where higher wins. If that ties too, whether the two roads are aligned
		// decides, inverted for left-hand traffic.
		boolean normal = seg1.getPriority() == seg2.getPriority();
		
		if (normal) {
			if (seg1.getType().getPriorityTieBreaker() == seg2.getType().getPriorityTieBreaker()) {
				if (context.getSettings().isRightHandTraffic()) {
					return AngleMath.areAligned(seg1.getStartNode(), seg1.getEndNode(), seg2.getStartNode(), seg2.getEndNode());
				} else {
					return !AngleMath.areAligned(seg1.getStartNode(), seg1.getEndNode(), seg2.getStartNode(), seg2.getEndNode());
				}
			}
			return seg1.getType().getPriorityTieBreaker() > seg2.getType().getPriorityTieBreaker();
		} else {
			return seg1.getPriority() < seg2.getPriority();
		}
	}

	public static float angleOfPoint(Vector2 point) {
		// Steering points take the angle of their parent node; plain vectors give 0.
		if (point instanceof TrafficNode) {
			return nodeAngle((TrafficNode)point);
		}
		if (point instanceof Steering) {
			return nodeAngle(((Steering)point).getParent());
		}
		return 0.0f;
	}
	
	/**
	 * Direction of the road at the node: the road's start or end angle for its end
	 * nodes, otherwise computed from the neighbouring nodes. 0 when the node has no road.
	 */
	public static float nodeAngle(TrafficNode node) {
		if (node.getSegment() == null) {
			return 0.0f;
		}
		if (node.getSegment().getStartNode() == node) {
			return node.getSegment().getStartAngle();
		}
		if (node.getSegment().getEndNode() == node) {
			return node.getSegment().getEndAngle();
		}
		// Inner nodes need both a previous and a next link here. A node with links on only one
		// side gives 0, though computeNodeAngle alone would use its single leg.
		if (node.getPrevCount() > 0 && node.getNextCount() > 0) {
			return computeNodeAngle(node);
		}
		return 0.0f;
	}

	/**
	 * Scratch vector used only by computeNodeAngle, which is synchronized.
	 */
	private static Vector2 temp = new Vector2();

	public synchronized static float computeNodeAngle(TrafficNode node) {
		if (node.getPrevCount() > 0 && node.getNextCount() > 0) {
			// angle1 is the incoming leg's direction and angle2 the outgoing one. Half their
			// difference is passed to AngleUtils.pointAt, and a quarter turn is subtracted from
			// the resulting vector's angle.
			float angle1 = temp.set(node).sub(node.getPrevLink(0).getNode()).angleRad();
			float angle2 = temp.set(node.getNextLink(0).getNode()).sub(node).angleRad();
			
			float angle1BisectAngle = (angle1 - angle2) / 2;
			
			AngleUtils.pointAt(angle1, angle1BisectAngle, temp);
			return temp.angleRad() - MathUtils.PI / 2;
		} else if (node.getPrevCount() > 0) {
			// With only one link, that leg's direction is used; with none, the result is 0.
			return temp.set(node).sub(node.getPrevLink(0).getNode()).angleRad();
		} else if (node.getNextCount() > 0) {
			return temp.set(node.getNextLink(0).getNode()).sub(node).angleRad();
		} else {
			return 0.0f;
		}
	}
	
	private static final Vector2 dir1 = new Vector2();
	private static final Vector2 dir2 = new Vector2();

	public synchronized static float angleBetweenRoads(Road seg1, Road seg2) {
		// Only the start-to-end chords are compared, and bends in between are ignored. libGDX's
		// angleRad(reference) is the signed angle from this vector to the reference, and the
		// negation reverses it. Example: seg1 along +x and seg2 along +y give -PI/2.
		dir1.set(seg1.getEndNode()).sub(seg1.getStartNode());
		dir2.set(seg2.getEndNode()).sub(seg2.getStartNode());
		return -dir1.angleRad(dir2);
	}
	
	public synchronized static float getAngleAtNode(Road segment, TrafficNode node) {
		// One-way roads always use nodeAngle. Otherwise the first and last legs give the direction
		// at the end nodes, and inner nodes fall back to nodeAngle.
		if (segment.getType().isOneWay()) {
			return nodeAngle(node);
		}

		if (segment.getStartNode() == node) {
			return edge.set(segment.getNode(1)).sub(node).angleRad();
		} else if (segment.getEndNode() == node) {
			return edge.set(node).sub(segment.getNode(segment.getNodeCount()-2)).angleRad();
		}
		return nodeAngle(node);
	}


	public static void removeSegment(GameContext context, Road segment) {
		// The steps run in this order: the signal is switched off, target lists are repointed, and
		// the listener is released. Neighbouring roads are collected while links still exist, then
		// nodes and links go, then crossings.
		if (segment.hasSignal()) {
			segment.setHasSignal(false);
			segment.handleUpdate(context);
		}
		// Entrance nodes aiming at this road's end node are pointed at the next node
		// StartNeighbourWalker finds from it, or lose that target if there is none. Only the first
		// matching entry per entrance is handled.
		for (int i=0; i < context.getNodes().size(); i++) {
			TrafficNode node = (TrafficNode) context.getNodes().get(i);
			if (!node.isEntrance() || !node.isTargetsActiveFlag() || node.getTargetNodes() == null) {
				continue;
			}
			for (int j=0; j < node.getTargetNodes().size(); j++) {
				PathState targetNode = (PathState) node.getTargetNodes().get(j);
				if (targetNode.getNode() == segment.getEndNode()) {
					TrafficNode next = StartNeighbourWalker.INSTANCE.start(segment.getEndNode(), true, true).next();

					if (next != null) {
						targetNode.setNode(next);
					} else {
						node.getTargetNodes().remove(j);
					}
					break;
				}
			}
		}
		
		TrafficNode oldStart = segment.getStartNode();
		// An active entrance at the start hands its target list to the node EndNeighbourWalker
		// finds from it, then keeps none.
		if (oldStart.isEntrance() && oldStart.isTargetsActiveFlag()) {
			TrafficNode newStart = EndNeighbourWalker.INSTANCE.start(oldStart, true, true).next();
			if (newStart != null) {
				newStart.setTargetNodes(oldStart.getTargetNodes());
				oldStart.setTargetNodes(null);
			}
		}

		// The attached drawable is given to the context and its editor points leave the segment
		// list. Its link to this road is then cleared both ways.
		if (segment.getListener() != null) {
			context.addDrawable(segment.getListener());
			Element item = (Element)segment.getListener();
			for (Segment point : item.getEditorPoints()) {
				context.getSegments().remove(point);
			}
			segment.getListener().setSegment(null);
			segment.setListener((Drawable)null);
		}

		// Roads attached at either end node are collected now, while the links still exist, so
		// they can be refreshed after removal.
		removedRoads.clear();
		
		for (int i=0; i < segment.getStartNode().getPrevCount(); i++) {
			removedRoads.add(segment.getStartNode().getPrevLink(i).getNode().getSegment());
		}
		for (int i=0; i < segment.getStartNode().getNextCount(); i++) {
			removedRoads.add(segment.getStartNode().getNextLink(i).getNode().getSegment());
		}
		for (int i=0; i < segment.getEndNode().getPrevCount(); i++) {
			removedRoads.add(segment.getEndNode().getPrevLink(i).getNode().getSegment());
		}
		for (int i=0; i < segment.getEndNode().getNextCount(); i++) {
			removedRoads.add(segment.getEndNode().getNextLink(i).getNode().getSegment());
		}
		
		// Inner nodes are dropped. The two end legs are then disconnected, and any end node left
		// with degree 0 is removed entirely.
		for (int i=1; i < segment.getNodeCount()-1; i++) {
			removeNode(context, segment.getNode(i));
		}
		
		TrafficNode.disconnect(segment.getStartNode(), segment.getNode(1));
		TrafficNode.disconnect(segment.getNode(segment.getNodeCount()-2), segment.getEndNode());

		if (segment.getStartNode().getDegree() == 0) {
			removeNode(context, segment.getStartNode());
			context.getSegments().remove(segment.getStartNode());
			segment.getStartNode().clearReverseReferences();
		}
		if (segment.getEndNode().getDegree() == 0) {
			removeNode(context, segment.getEndNode());
			context.getSegments().remove(segment.getEndNode());
			segment.getEndNode().clearReverseReferences();
		}

		segment.getStartNode().detachSegment(segment);
		context.getRoads().remove(segment);
		context.getRoadsOnLayer(segment.getLayer()).remove(segment);
		// Each crossing is taken off the other road and the context, and that road joins the
		// refresh list.
		for (int i=0; i < segment.getIntersections().size(); i++) {
			Intersection connection = (Intersection) segment.getIntersections().get(i);
			Road road = connection.getOther(segment);
			
			road.removeIntersection(connection);
			removedRoads.add(road);
			
			context.getConnections().remove(connection);
		}

		// Side roads found through the end nodes' neighbours are refreshed too.
		Road shared1 = findStartSharedSegment(segment);
		if (shared1 != null) {
			removedRoads.add(shared1);
		}

		Road shared2 = findEndSharedSegment(segment);
		if (shared2 != null) {
			removedRoads.add(shared2);
		}

		for (int i=0; i < removedRoads.size(); i++) {
			// The removed road can be collected through its own links and is skipped.
			if (removedRoads.get(i) == segment) {
				continue;
			}
			removedRoads.get(i).updateState(true);
		}
	}

	private static void removeNode(GameContext context, TrafficNode node) {
		// Clears every side slot in a neighbour that points back at this node, on either side,
		// before the node leaves the context.
		if (node.getLeftNode() != null && node.getLeftNode() instanceof TrafficNode && ((TrafficNode)node.getLeftNode()).getLeftNode() == node) {
			((TrafficNode) node.getLeftNode()).setLeftNode(null);
		}
		if (node.getLeftNode() != null && node.getLeftNode() instanceof TrafficNode && ((TrafficNode)node.getLeftNode()).getRightNode() == node) {
			((TrafficNode) node.getLeftNode()).setRightNode(null);
		}
		if (node.getRightNode() != null && node.getRightNode() instanceof TrafficNode && ((TrafficNode)node.getRightNode()).getLeftNode() == node) {
			((TrafficNode) node.getRightNode()).setLeftNode(null);
		}
		if (node.getRightNode() != null && node.getRightNode() instanceof TrafficNode && ((TrafficNode)node.getRightNode()).getRightNode() == node) {
			((TrafficNode) node.getRightNode()).setRightNode(null);
		}

		// A signalled node also leaves the signal list.
		if (node.isSignalEnabled()) {
			node.setSignalEnabled(false);
			context.getSignalNodes().remove(node);
		}
		context.getNodes().remove(node);
	}

	public static void removeElement(GameContext context, Element element) {
		// Editor points leave the segment list before the element is reset and removed, then the
		// context is refreshed.
		for (Segment point : element.getEditorPoints()) {
			context.getSegments().remove(point);
		}
		element.reset();
		context.removeElement(element);
		context.refresh();
	}
	
	public static boolean splitLongSegment(Road segment, List<Road> newSegments) {
		// Only roads whose parent has more than one part are split.
		if (segment.getParentRoad().getPartCount() <= 1) {
			return false;
		}
		
		int n = segment.getParentRoad().getPartCount();
		// Target length per part: a 300-long road with 3 parts aims at 100, and splitRecursively
		// stops once a remainder is at most 150.
		float maxLength = segment.getLength() / n;

		splitRecursively(segment, newSegments, maxLength);
		
		return true;
	}

	private static void splitRecursively(Road segment, List<Road> newSegments, float maxLength) {
		if (segment.getLength() <= 1.5f * maxLength) {
			return;
		}
		
		float totalDistance = 0.0f;
		
		// Legs are summed until one reaches maxLength less 0.1, and the road is cut inside that
		// leg. Example: legs 40, 40, 40 with maxLength 100 total 80 after two legs, and the third
		// reaches 120, so the cut is 20 into leg 2.
		for (int i=0; i < segment.getNodeCount()-1; i++) {
			Vector2 point = TEMP.set(segment.getNode(i)).sub(segment.getNode(i+1));
			float distance = point.len() + totalDistance;
			
			if (distance > maxLength - 0.1f) {
				Road newLastPart = splitSegmentAtIndex(segment, i, maxLength - totalDistance);
				newSegments.add(newLastPart);
				
				// The new tail's part index is one more than that of the piece it was cut from.
				newLastPart.setPartIndex(segment.getPartIndex()+1);
				newLastPart.setPartCount(segment.getPartCount());
				newLastPart.setParentRoad(segment.getParentRoad());
				newLastPart.setLayer(segment.getLayer());

				// Only the tail is split further; the head now spans about maxLength.
				splitRecursively(newLastPart, newSegments, maxLength);
				break;
			}
			totalDistance = distance;
		}
	}

	private static Road splitSegmentAtIndex(Road segment, int splitIndex, float offsetFromStartNode) {
		Road newLastPart = copySegmentShell(segment);
		
		newLastPart.setParentRoad(segment.getParentRoad());
		newLastPart.setPartCount(segment.getPartCount());

		TrafficNode node1 = segment.getNode(splitIndex);
		TrafficNode node2 = segment.getNode(splitIndex + 1);
		
		TEMP.set(node2).sub(node1);
		// A cut within 0.1 of the leg's full length would fall on node2, so the offset is pulled
		// back to 80%.
		if (AngleMath.isNear(TEMP.len(), offsetFromStartNode, 0.1f)) {
			offsetFromStartNode *= 0.8f; // keep the new node apart from node2
		}
		
		Vector2 point = TEMP.setLength(offsetFromStartNode).add(node1);
		
		TrafficNode endNode = segment.getType().createNode(point.x, point.y).setMajorNode(true);

		// Angles are read before any node changes road, so nodeAngle still sees node1 and node2 in
		// the old road. Their bisector becomes the head's end angle and the tail's start angle.
		float junctionAngle1 = nodeAngle(node1);
		float junctionAngle2 = nodeAngle(node2);
		
        float angleBisector = junctionAngle1 + AngleMath.angleBetween(junctionAngle1, junctionAngle2) / 2.0f;

        endNode.setSegment(newLastPart);
        newLastPart.addNode(endNode);

        newLastPart.setAngles(angleBisector, segment.getEndAngle());
        segment.setAngles(segment.getStartAngle(), angleBisector);

        // The new node is spliced into the link chain between node1 and node2.
        TrafficNode.disconnect(node1, node2);
        TrafficNode.connect(node1, endNode);
        TrafficNode.connect(endNode, node2);
        
		// Nodes after the cut move to the tail, and a node owned by another road keeps that owner.
		// Example with six nodes and splitIndex 2: the tail holds new, 3, 4, 5, and oldCount is 3.
		// The head drops 3, 4, 5 and ends 0, 1, 2, new.
		for (int i = splitIndex + 1; i < segment.getNodeCount(); i++) {
			TrafficNode node = segment.getNode(i);
			if (node.getSegment() == segment) {
				node.setSegment(newLastPart);
			}
			newLastPart.addNode(node);
		}
		
		int oldCount = segment.getNodeCount()-1-splitIndex;
		for (int i=0; i < oldCount;i++) {
			segment.removeNodeAt(segment.getNodeCount()-1);
		}
		segment.addNode(endNode);

		segment.updateLengths();

		// The tail inherits the original's previous and next roads.
		newLastPart.setPreviousRoad(segment.getPreviousRoad());
		newLastPart.setNextRoad(segment.getNextRoad());

		// Each part gets a middle node if it was left with only two.
		extendShortSegment(newLastPart);
		extendShortSegment(segment);
		newLastPart.updateState(false);
		newLastPart.setLayer(segment.getLayer());

		return newLastPart;
	}

	public static void extendShortSegment(Road segment) {
		// Roads with three or more nodes are unchanged. A two-node road gets a minor node at its
		// midpoint, and the direct link is replaced by two links through it.
		if (segment.getNodeCount() >= 3) {
			return;
		}
		TrafficNode start = segment.getStartNode();
		TrafficNode end = segment.getEndNode();

		Vector2 point = TEMP.set(end).sub(start).scl(0.5f).add(start);

		TrafficNode middle = segment.getType().createNode(point.x, point.y).setMajorNode(false);
		middle.setSegment(segment);
		segment.insertNode(1, middle);
        TrafficNode.disconnect(start, end);
        TrafficNode.connect(start, middle);
        TrafficNode.connect(middle, end);
	}

	/**
	 * Same as {@link #extendShortSegment}: a path laid between two linked nodes gets its middle
	 * node.
	 */
	public static void buildCurve(Road segment) {
		extendShortSegment(segment);
	}

	public static void subdivide(Road roadToFix, int wantedCount) {
		// Roads already at the wanted count are unchanged. Example: two nodes with wantedCount 5
		// get three minor nodes at 1/4, 2/4 and 3/4 of the way from start to end.
		if (roadToFix.getNodeCount() >= wantedCount) {
			return;
		}
		TrafficNode.disconnect(roadToFix.getStartNode(), roadToFix.getEndNode());

		int added = wantedCount - roadToFix.getNodeCount();
		for (int i=0; i < added; i++) {
			// Inserting at i+1 keeps the earlier new nodes before this one and the end node last.
			float offsetFraction = (float)(i + 1) / (added + 1);

			TrafficNode start = roadToFix.getStartNode();
			TrafficNode end = roadToFix.getEndNode();

			Vector2 point = TEMP.set(end).sub(start).scl(offsetFraction).add(start);

			TrafficNode middle = roadToFix.getType().createNode(point.x, point.y).setMajorNode(false);
			middle.setSegment(roadToFix);
			roadToFix.insertNode(i+1, middle);
		}

        // The direct start-end link was cut above, so every consecutive pair is linked again here.
        for (int i = 0; i < roadToFix.getNodeCount()-1; i++) {
        	TrafficNode.connect(roadToFix.getNode(i), roadToFix.getNode(i+1));
		}
	}

	public static void addLaneSwitchSegments(Road segment, List<Road> newSegments) {
		// A lane-switch road toward the previous road is added when that road is not a merge,
		// blocking or hovered, the parent is dimmed, and the types allow it. A road toward the
		// next one is added the same way when the parent is blinking.
		if (segment.getPreviousRoad() != null &&
				!segment.getPreviousRoad().isMerge() &&
				!segment.getPreviousRoad().isBlocking() &&
				!segment.getPreviousRoad().isHovered() &&
				segment.getParentRoad() instanceof DisplayFlags &&
				((DisplayFlags)segment.getParentRoad()).isDimmed() &&
				RoadType.isLaneSwitchConnectable(segment.getParentRoad().getType(), segment.getPreviousRoad().getParentRoad().getType())) {
			Road minor;

			// The matching part of the neighbouring road is found by stepping partIndex roads
			// ahead.
			minor = nodeAhead(segment.getPreviousRoad(), segment.getPartIndex());

			Road minorCopy = createParallelSegment(segment, minor, false);
			// A copy that can signal shows its left indicator here, and the right one for the next
			// road.
			if (minorCopy instanceof SignalingVehicle) {
				((SignalingVehicle) minorCopy).setIndicatingLeft(true);
			}
			newSegments.add(minorCopy);
		}
		if (segment.getNextRoad() != null &&
				!segment.getNextRoad().isMerge() &&
				!segment.getNextRoad().isBlocking() &&
				!segment.getNextRoad().isHovered() &&
				segment.getParentRoad() instanceof DisplayFlags &&
				((DisplayFlags)segment.getParentRoad()).isBlinking() &&
				RoadType.isLaneSwitchConnectable(segment.getParentRoad().getType(), segment.getNextRoad().getParentRoad().getType())) {
			Road minor;

			minor = nodeAhead(segment.getNextRoad(), segment.getPartIndex());

			Road minorCopy = createParallelSegment(segment, minor, true);
			if (minorCopy instanceof SignalingVehicle) {
				((SignalingVehicle) minorCopy).setIndicatingRight(true);
			}
			newSegments.add(minorCopy);
		}
	}

	private static Road nodeAhead(Road road, int passCount) {
		Road main = road;
		for (int i=0; i < passCount; i++) {
			// Each step follows the first next link of the current road's end node; a passCount of
			// 0 returns the road itself.
			main = main.getEndNode().getNextLink(0).getNode().getSegment();
		}
		return main;
	}

	private static Road createParallelSegment(Road main, Road minor, boolean right) {
		// The copy runs from main's start node, through a new minor midpoint, to minor's end node,
		// and takes main's start angle and minor's end angle.
		Road minorCopy = copySegmentShell(minor);

		minorCopy.setAngles(main.getStartAngle(), minor.getEndAngle());
		minorCopy.setVisible(true);
		minorCopy.addNode(main.getStartNode());
		minorCopy.setLayer(main.getLayer());

		TEMP.set(minor.getEndNode()).sub(main.getStartNode());
		TEMP.set(TEMP.x / 2.0f, TEMP.y / 2.0f).add(main.getStartNode());

		TrafficNode mid = main.getType().createNode(TEMP.x, TEMP.y).setMajorNode(false);
		mid.setSegment(minorCopy);
		minorCopy.addNode(mid);

		minorCopy.addNode(minor.getEndNode());
		for (int i=0; i < minorCopy.getNodeCount()-1; i++) {
			TrafficNode.connect(minorCopy.getNode(i), minorCopy.getNode(i+1));
		}

		// main and minor become side neighbours at both ends; with right, minor lies on main's
		// right.
		if (right) {
			main.getStartNode().setRightNode(minor.getStartNode());
			main.getEndNode().setRightNode(minor.getEndNode());
			minor.getStartNode().setLeftNode(main.getStartNode());
			minor.getEndNode().setLeftNode(main.getEndNode());
		} else {
			main.getStartNode().setLeftNode(minor.getStartNode());
			main.getEndNode().setLeftNode(minor.getEndNode());
			minor.getStartNode().setRightNode(main.getStartNode());
			minor.getEndNode().setRightNode(main.getEndNode());
		}

		return minorCopy;
	}

	public static Road duplicateSegment(Road segment) {
		// The copy is built from simulation nodes, so copies of adjacent roads meet at the same
		// node wherever they share a major node.
		Road segCopy = copySegment(segment);

		for (int i=0; i < segment.getNodeCount(); i++) {
			segCopy.addNode(simulationNodeFor(segCopy, segment.getNode(i)));
		}
		for (int i=0; i < segCopy.getNodeCount()-1; i++) {
			TrafficNode.connect(segCopy.getNode(i), segCopy.getNode(i+1));
		}
		// A signal goes on a new major node width/3 from the copy's start, in integer division:
		// width 10 gives 3.
		if (segment.hasSignal()) {
			splitSegmentAt(segCopy, segment.getWidth()/3, -1, true)
					.setSignal(true, segment.getTerminalInfo());
		}
		return segCopy;
	}

	private static TrafficNode simulationNodeFor(Road segCopy, TrafficNode node) {
		// Each major node caches one simulation node, so every copy meeting there shares it. Minor
		// nodes get a fresh one each time.
		if (node.isMajorNode()) {
			if (node.getSimulationNode() == null) {
				TrafficNode simNode = createSimulationNode(segCopy, node);
				node.setSimulationNode(simNode);
				simNode.setOriginalNode(node);
			}
			return node.getSimulationNode();
		} else {
			return createSimulationNode(segCopy, node);
		}
	}

	private static TrafficNode createSimulationNode(Road segCopy, TrafficNode node) {
		// Position, major flag, lane spawners, original node and cycle offset are carried over,
		// and the new node belongs to the copy.
		TrafficNode simNode = node.getType().getSimulationType().createNode(node);
		simNode.set(node.x, node.y);
		simNode.setMajorNode(node.isMajorNode());
		simNode.setSegment(segCopy);
		simNode.setLaneSpawners(node.getLaneSpawners());
		simNode.setOriginalNode(node);
		simNode.setCycleOffset(node.getCycleOffset());
		return simNode;
	}

	public static Road reverseSegment(Road segment) {
		Road segCopy = copySegment(segment);

		// Nodes are added from last to first, so the links of the copy run the opposite way. The
		// start and end angles still come unchanged from copySegment.
		for (int i=segment.getNodeCount()-1; i >= 0; i--) {
			segCopy.addNode(simulationNodeFor(segCopy, segment.getNode(i)));
		}
		for (int i=0; i < segCopy.getNodeCount()-1; i++) {
			TrafficNode.connect(segCopy.getNode(i), segCopy.getNode(i+1));
		}
		if (segment.hasSignal()) {
			splitSegmentAt(segCopy, segment.getWidth()/3, -1, true)
					.setSignal(true, segment.getTerminalInfo());
		}
		return segCopy;
	}

	private static Road copySegmentShell(Road segment) {
		// Built from the type's simulation type. Width, lane flags, layer and, for an
		// IndexListener, the index are carried over, but no nodes or angles.
		Road segCopy = segment.getType().getSimulationType().createSegment();
		segCopy.setWidth(segment.getWidth());
		segCopy.setLaneFlags(segment.getLaneFlags());
		segCopy.setLayer(segment.getLayer());
		if (segCopy instanceof IndexListener) {
			((IndexListener) segCopy).onIndex(segment.getIndex());
		}
		return segCopy;
	}

	private static Road copySegment(Road segment) {
		Road segCopy = copySegmentShell(segment);

		segCopy.setAngles(segment.getStartAngle(), segment.getEndAngle());
		// The copy names the original as its parent, and the original names the copy as its
		// sibling.
		segCopy.setParentRoad(segment);

		segCopy.setHasSignal(segment.hasSignal());
		segment.setSiblingRoad(segCopy);
		return segCopy;
	}

	/**
	 * Walks the parts of the segment and splits the part that lies at the given
	 * distance along the whole segment.
	 *
	 * @param segment            segment
	 * @param atDistance1        distance from the start, negative to measure from the end
	 * @param atDistanceReversed distance from the end; when both distances are non-negative,
	 *                           atDistance1 is scaled by length / (atDistance1 + atDistanceReversed)
	 * @return the new node or null
	 */
	public static TrafficNode findNodeAtDistance(Road segment, float atDistance1, float atDistanceReversed, boolean major) {
		float totalDistance = 0.0f;
		int nextCount = segment.getPartCount();
		float convertedDistance = segment.getLength();
		
		// Example of the scaling: atDistance1 30 and atDistanceReversed 10 on a 200-long road give
		// 30 × 200 / 40 = 150.
		if (atDistance1 < 0) {
			atDistance1 = convertedDistance - atDistanceReversed;
		} else if (!(atDistanceReversed < 0)) {
			atDistance1 = atDistance1 * (convertedDistance / (atDistanceReversed + atDistance1));
		}
		
		// Parts are walked from the first, following each part's first outgoing link, for at most
		// partCount parts. The part whose span passes the distance is split at the remaining
		// offset, and null is returned if none does.
		Road nextSegment = segment.getFirstPart();
		int index = 0;
		while (index < nextCount) {
			float selectedRoadLength = nextSegment.getLength();

			if (totalDistance + selectedRoadLength > atDistance1) {
				float inSegmentDistance = atDistance1 - totalDistance;

				return splitSegmentAt(nextSegment, inSegmentDistance, nextSegment.getLength() - inSegmentDistance, major);
			}
			nextSegment = nextSegment.getEndNode().getNextLink(0).getNode().getSegment();
			totalDistance += selectedRoadLength;
			index++;
		}
		return null;
	}

	/**
	 * Find a geometric point along segment
	 *
	 * @param segment      segment
	 * @param distance     distance from the start node
	 * @param reverseDistance distance from the end node
	 * @return target or null
	 */
	public static ControlPoint locatePointOnSegment(Road segment, float distance, float reverseDistance, ControlPoint target) {
		// Null when both distances are negative or the road has no nodes. target.distance receives
		// an angle in degrees, interpolated between the directions at the two nodes of the leg.
		if (distance < 0 && reverseDistance < 0) {
			return null;
		}
		if (segment.getNodeCount() == 0) {
			return null;
		}

		float totalDistance = 0.0f;
		float convertedDistance = segment.getLength();

		if (distance < 0) {
			distance = convertedDistance - reverseDistance;
			if (AngleMath.isNear(distance, 0.0f, 0.1f)) {
				target.distance = (float)Math.toDegrees(segment.getStartAngle());
				target.position.set(segment.getStartNode());
			}

		} else if (reverseDistance < 0) {
			// A point within 0.1 of the end takes the end node and end angle directly.
			if (AngleMath.isNear(convertedDistance - distance, 0.0f, 0.1f)) {
				target.distance = (float)Math.toDegrees(segment.getEndAngle());
				target.position.set(segment.getEndNode());
				return target;
			}
		} else {
			distance = distance * (convertedDistance / (reverseDistance + distance));
		}
		for (int i=0; i < segment.getNodeCount()-1; i++) {
			TrafficNode point1 = segment.getNode(i);
			TrafficNode point2 = segment.getNode(i+1);

			float distanceBetween = AngleMath.distanceBetween(point1, point2);
			if (totalDistance + distanceBetween > distance) {
				TEMP.set(point2).sub(point1);
				TEMP.setLength(distance - totalDistance);
				target.position.set(point1).add(TEMP);

				float n1 = i == 0 ? segment.getStartAngle() : nodeAngle(point1);
				float n2 = i == segment.getNodeCount()-2 ? segment.getEndAngle() : CurveBuilder.nodeAngle(point2);

				// Example: n1 = 0 with a turn of PI/2 to n2, and the point halfway along the leg,
				// gives PI/4, stored as 45.
				target.distance = (float) Math.toDegrees(n1 + AngleMath.angleBetween(n1, n2) * (distance - totalDistance) / distanceBetween);

				return target;
			}
			totalDistance += distanceBetween;
		}
		return null;
	}

	/**
	 * Inserts a new node into the segment at atDistance1 from its start node, or at
	 * atDistanceReversed from its end node when atDistance1 is negative. When both
	 * distances are non-negative, atDistance1 is scaled by
	 * length / (atDistance1 + atDistanceReversed).
	 *
	 * @param segment            segment to split
	 * @param atDistance1        distance from the start node
	 * @param atDistanceReversed distance from the end node
	 * @return the new node, or null if both distances are negative or the distance is beyond the segment
	 */
	public static TrafficNode splitSegmentAt(Road segment, float atDistance1, float atDistanceReversed, boolean major) {
		if (atDistance1 < 0 && atDistanceReversed < 0) {
			return null;
		}
		// A distance beyond the road's end returns null without inserting the node into the road.
		TrafficNode target = segment.getType().createNode().setMajorNode(major);

		float totalDistance = 0.0f;
		float convertedDistance = segment.getLength();

		if (atDistance1 < 0) {
			atDistance1 = convertedDistance - atDistanceReversed;
		} else if (!(atDistanceReversed < 0)) {
			atDistance1 = atDistance1 * (convertedDistance / (atDistanceReversed + atDistance1));
		}
		for (int i=0; i < segment.getNodeCount()-1; i++) {
			TrafficNode point1 = segment.getNode(i);
			TrafficNode point2 = segment.getNode(i+1);

			float distanceBetween = AngleMath.distanceBetween(point1, point2);
			// The test is strictly greater, so a distance equal to the full length finds no leg.
			// Example: with legs of 10 and 10, a distance of 15 lands 5 into the second leg.
			if (totalDistance + distanceBetween > atDistance1) {
				TEMP.set(point2).sub(point1);
				TEMP.setLength(atDistance1 - totalDistance);
				target.set((Vector2) point1).add(TEMP);
				target.setSegment(segment);

				// The new node is spliced between point1 and point2 in both the link chain and the
				// node list.
				TrafficNode.disconnect(point1, point2);

				TrafficNode.connect(point1, target);
				TrafficNode.connect(target, point2);
				segment.insertNode(i+1, target);

				return target;
			}
			totalDistance += distanceBetween;
		}
		return null;
	}

	public static void movePointAlongSegment(Road segment, float atDistance1, float atDistanceReversed, Vector2 point) {
		// Follows the same distance rules as splitSegmentAt. point is left unchanged when both
		// distances are negative or the distance is past the end.
		if (atDistance1 < 0 && atDistanceReversed < 0) {
			return;
		}
		float totalDistance = 0.0f;
		float convertedDistance = segment.getLength();
		
		if (atDistance1 < 0) {
			atDistance1 = convertedDistance - atDistanceReversed;
		} else if (!(atDistanceReversed < 0)) {
			atDistance1 = atDistance1 * (convertedDistance / (atDistanceReversed + atDistance1));
		}
		for (int i=0; i < segment.getNodeCount()-1; i++) {
			TrafficNode point1 = segment.getNode(i);
			TrafficNode point2 = segment.getNode(i+1);
			
			float distanceBetween = AngleMath.distanceBetween(point1, point2);
			if (totalDistance + distanceBetween > atDistance1) {
				point.set(point2).sub(point1);
				point.setLength(atDistance1 - totalDistance);
				point.add(point1);
				return;
			}
			totalDistance += distanceBetween;
		}
	}

	public static boolean segmentIntersectsRect(float segStartX, float segStartY, float segEndX, float segEndY, Bounds bounds, Road model) {
		// The overlap of the bounds with the road's bounds is only a quick filter. The answer
		// comes from testing the given line segment against each leg of model, with TEMP receiving
		// the crossing point.
		if (!bounds.overlaps(model.getBounds())) {
			return false;
		}

		for (int j = 0; j < model.getNodeCount()-1; j++) {
			TrafficNode node1 = model.getNode(j);
			TrafficNode node2 = model.getNode(j + 1);

			if (AngleMath.crossesSegment(TEMP, segStartX, segStartY, segEndX, segEndY, node1.x, node1.y, node2.x, node2.y)) {
				return true;
			}
		}
		return false;
	}

	/** The direction of the road at the node; see nodeAngle. */
	public static float getNodeAngle(TrafficNode node) {
		return nodeAngle(node);
	}

	public static float getAngle(TrafficNode node) {
		// Same result as nodeAngle.
		return nodeAngle(node);
	}

	/** The direction of the given road at the node; see getAngleAtNode. */
	public static float getAngle(Road segment, TrafficNode node) {
		return getAngleAtNode(segment, node);
	}

	public static boolean isPrioritized(GameContext context, Road seg1, Road seg2) {
		// Same result as hasPriority.
		return hasPriority(context, seg1, seg2);
	}

	/** The road beside this one on the side of its nodes' left neighbours. */
	public static Road getPrevious(Road segment) {
		return findStartSharedSegment(segment);
	}

	/** The road beside this one on the side of its nodes' right neighbours. */
	public static Road getNext(Road segment) {
		return findEndSharedSegment(segment);
	}

	public static void removeRoad(GameContext context, Road segment) {
		removeSegment(context, segment);
	}

	public static void removeSignal(GameContext context, Element element) {
		removeElement(context, element);
	}

	public static Road createRoad(RoadType type, GameContext context, Connection connection, Vector2 endPoint1, Vector2 endPoint2, int width) {
		return buildSegment(type, context, connection, endPoint1, endPoint2, width);
	}

	/** The road beside this one on its nodes' left side, as findStartSharedSegment. */
	public static Road findPreviousSegment(Road segment) {
		return findStartSharedSegment(segment);
	}

	/** The road beside this one on its nodes' right side, as findEndSharedSegment. */
	public static Road findNextSegment(Road segment) {
		return findEndSharedSegment(segment);
	}

	/**
	 * A road taken up for editing leaves the map; the edit builds it again, from its snapshot
	 * when cancelled.
	 */
	public static void prepareSegment(GameContext context, Road segment) {
		removeSegment(context, segment);
	}

	/** After a change of the road's settings, its crossings with other roads are found again. */
	public static void rebuildRoad(GameContext context, Road segment) {
		// Runs backwards because each pass removes the current crossing from the road's own list.
		for (int i = segment.getIntersections().size() - 1; i >= 0; i--) {
			Intersection connection = segment.getIntersections().get(i);
			Road road = connection.getOther(segment);
			road.removeIntersection(connection);
			segment.removeIntersection(connection);
			context.getConnections().remove(connection);
			road.updateState(true);
		}
		// Crossings are then found again on the road's layer, and the road is refreshed.
		resolveSegmentCollisions(context, segment, false);
		segment.updateState(true);
	}

	/** After the nodes of a road moved, its lengths and bounds are measured again. */
	public static void rebuildConnections(Road segment) {
		segment.updateLengths();
		segment.computeBounds();
	}

	/** The position of a node, as a copy. */
	public static Vector2 getNodePosition(TrafficNode node) {
		return new Vector2(node.x, node.y);
	}
}
