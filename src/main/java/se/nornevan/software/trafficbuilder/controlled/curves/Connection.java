package se.nornevan.software.trafficbuilder.controlled.curves;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.geometry2.AngleUtils;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;

/**
 * Purpose: Contains a pre-calculated curve, made of multiple segments
 *
 * Note: Can be both valid/invalid.
 */
public class Connection {
	/**
	 * Shared by every instance, so connections must not be validated concurrently.
	 */
	private static final Vector2 scratch = new Vector2();

	private float[][] 			points;			// Curve segment points
	private float[] 			segmentLengths;	// Length of the segments
	private Road 				source;			// Source road, if any
	private boolean 			reversed;		// Direction
	private TrafficNode 		startLink;		// First node
	private boolean 			startLinkFlag;
	private TrafficNode 		endLink; 		// Last node
	private boolean 			endLinkFlag;
	private boolean 			validated;		// True once validate() has run
	private boolean 			valid;			// Cached validation result

	private boolean 			ignoreValidation;
	private boolean 			hasOffsets;		// True if offsets have been set

	private int 				linkType;

	private Vector2 			controlPoint;// Control point if set

	private TrafficNode 		startNeighbour;	// The neighbour at the start
	private TrafficNode 		endNeighbour;	// The neighbour at the end

	private int 				startLanes;
	private int 				endLanes;

	private float 				startOffset;
	private float 				endOffset;

	private RoadType roadSettings;
	private String rejectReason;

	private Vector2 			startPoint;
	private Vector2 			endPoint;

	/**
	 * Clears the state of this connection
	 */
	public void reset() {
		// Points, segment lengths, offset values, link flags, ignoreValidation and rejectReason
		// are kept; load() and setCurve() replace the points.
		this.source = null;
		this.startLink = null;
		this.endLink = null;

		// Clearing this makes the next isValid() run validate() again.
		this.validated = false;

		this.linkType = 0;

		this.controlPoint = null;
		this.startNeighbour = null;
		this.endNeighbour = null;

		this.startLanes = 0;
		this.endLanes = 0;

		this.hasOffsets = false;

		this.roadSettings = null;

		this.reversed = false;

		this.startPoint = null;
		this.endPoint = null;
	}

	/**
	 * Copy points from a curve
	 * @param curve Road to copy from
	 */
	public void load(Road curve) {
		// Runs first so links, neighbours and a control point from earlier use do not carry over
		// into the loaded curve.
		reset();

		// One entry per road node; segmentLengths gets the same size but is not filled here.
		this.points = new float[curve.getNodeCount()][2];
		this.segmentLengths = new float[curve.getNodeCount()];

		int i;
		for(i = 0; i < curve.getNodeCount(); ++i) {
			this.points[i][0] = curve.getNode(i).x;
			this.points[i][1] = curve.getNode(i).y;
		}

		this.startLanes = curve.getFirstNode().getCycleOffset();
		this.endLanes = curve.getLastNode().getCycleOffset();

		this.roadSettings = curve.getMap();
		this.startPoint = CurveBuilder.getNodePosition(curve.getFirstNode());
		this.endPoint = CurveBuilder.getNodePosition(curve.getLastNode());

		this.linkType = curve.getWidth();

	}

	/**
	 * Set offsets
	 * @param startOffset Offset at the start
	 * @param endOffset Offset at the end
	 */
	public void setOffsets(float startOffset, float endOffset) {
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.hasOffsets = true;
	}

	public boolean hasOffsets() {
		return this.hasOffsets;
	}

	public float getStartOffset() {
		return this.startOffset;
	}

	public float getEndOffset() {
		return this.endOffset;
	}

	/**
	 * Sets the lanes at both ends
	 * @param startLanes Lanes at a
	 * @param endLanes Lanes at b
	 */
	public void setLanes(int startLanes, int endLanes) {
		this.startLanes = startLanes;
		this.endLanes = endLanes;
	}

	public int getStartLanes() {
		return this.startLanes;
	}

	public int getEndLanes() {
		return this.endLanes;
	}

	/**
	 * Sets the neighbour nodes
	 * @param startNeighbour Neighbour at the start
	 * @param endNeighbour Neighbour at the end
	 */
	public void setNeighbours(TrafficNode startNeighbour, TrafficNode endNeighbour) {
		this.startNeighbour = startNeighbour;
		this.endNeighbour = endNeighbour;
	}

	/**
	 * Sets the control point of the curve
	 * @param position Control point
	 */
	public void setControlPoint(Vector2 position) {
		this.controlPoint = position;
	}

	/**
	 * Set the endpoints of this curve
	 * @param startPoint Start
	 * @param endPoint End
	 */
	public void setEndpoints(Vector2 startPoint, Vector2 endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public void setLinkType(int type) {
		this.linkType = type;
	}

	/**
	 * Set what link we're attached to, if any
	 * @param link First traffic node we're attached to
	 * @param flag Start link flag
	 */
	public void setStartLink(TrafficNode link, boolean flag) {
		this.startLink = link;
		this.startLinkFlag = flag;
	}

	public TrafficNode getStartLink() {
		return this.startLink;
	}

	public boolean isStartLinkFlag() {
		return startLinkFlag;
	}

	/**
	 * Set what link we're attached to, if any
	 * @param link Second traffic node we're attached to
	 * @param flag End link flag
	 */
	public void setEndLink(TrafficNode link, boolean flag) {
		this.endLink = link;
		this.endLinkFlag = flag;
	}

	public TrafficNode getEndLink() {
		return this.endLink;
	}

	public boolean isEndLinkFlag() {
		return endLinkFlag;
	}

	/**
	 * Set the source curve
	 * @param source Curve
	 * @param reversed Direction
	 */
	public void setSource(Road source, boolean reversed) {
		this.source = source;
		this.reversed = reversed;
	}

	public Road getSource() {
		return this.source;
	}

	public boolean isReversed() {
		return this.reversed;
	}

	/**
	 * Sets the road type of this curve
	 * @param roadSettings Properties
	 */
	public void setRoadSettings(RoadType roadSettings) {
		this.roadSettings = roadSettings;
	}

	/** The connect tool's name for setRoadSettings. */
	public void setLaneType(RoadType laneType) {
		setRoadSettings(laneType);
	}

	/**
	 * Returns the points of this curve
	 *
	 * @return Points
	 */
	public float[][] getPoints() {
		return this.points;
	}

	/**
	 * If being loaded from other source, set coordinates
	 * @param points Points
	 * @param lengths Lengths between them
	 */
	public void setCurve(float[][] points, float[] lengths) {
		// Both arrays are kept by reference, and the cached validation result is left as it is.
		this.points = points;
		this.segmentLengths = lengths;
	}

	/**
	 * Returns the lengths of the segments
	 *
	 * @return Lengths
	 */
	public float[] getSegmentLengths() {
		return this.segmentLengths;
	}

	/**
	 * See if this particular curve is valid or not. Will validate once and keep returning results from cache.
	 *
	 * @return True if valid
	 */
	public boolean isValid() {
		// Computed once; later setter calls do not re-run validate() until reset() clears
		// validated.
		if(!this.validated) {
			this.valid = validate();
			this.validated = true;
		}

		return this.valid;
	}

	/**
	 * Sets whether validation should be ignored
	 * @param ignore Ignore validation
	 */
	public void setIgnoreValidation(boolean ignore) {
		this.ignoreValidation = ignore;
	}

	/**
	 * Returns true if validation should be ignored
	 *
	 * @return If true, ignore validation
	 */
	public boolean isIgnoreValidation() {
		return this.ignoreValidation;
	}

	public String getRejectReason() {
		return this.rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		// Marks the connection invalid without running validate(); isValid() returns false until
		// reset().
		this.rejectReason = rejectReason;
		this.validated = true;
		this.valid = false;
	}

	/**
	 * Return true if valid curve, return false if it should be invalidated
	 *
	 * @return Valid yes/no
	 */
	private boolean validate() {
		// Needs at least two points, because index 1 and length-2 are read even when validation is
		// skipped.
		float[] sourceLeft;
		float[] sourceRight;
		float[] destLeft;
		float[] destRight;

		// When reversed, the source pair comes from the tail of the array and the destination pair
		// from the head.
		if(!this.reversed) {
			sourceLeft = this.points[0];
		}
		else {
			sourceLeft = this.points[this.points.length-1];
		}
		if(!this.reversed) {
			sourceRight = this.points[1];
		}
		else {
			sourceRight = this.points[this.points.length - 2];
		}

		if(!this.reversed) {
			destLeft = this.points[this.points.length-2];
		}
		else {
			destLeft = this.points[1];
		}

		if(!this.reversed) {
			destRight = this.points[this.points.length-1];
		}
		else {
			destRight = this.points[0];
		}


		// Disabled validation
		if(TrafficSettings.skipValidation) {
			return true;
		}

		// Too large of a difference in layers?
		if(Math.abs(this.startLanes - this.endLanes) > 1) {
			this.rejectReason = "qBELayer";
			return false;
		}

		// Reject if the neighbours are already connected
		if(this.startNeighbour != null && this.endNeighbour != null) {
			if(CurveBuilder.findCommonSegment(this.startNeighbour, this.endNeighbour) != null) {
				this.rejectReason = "qBEExist";
				return false;
			}
		}

		// angle1 comes from the two source points and angle2 from the two destination points.
		float angle1 = scratch.set(sourceRight[0],sourceRight[1]).sub(sourceLeft[0],sourceLeft[1]).angleRad();
		float angle2 = scratch.set(destRight[0],destRight[1]).sub(destLeft[0],destLeft[1]).angleRad();

		// Angle difference too large? (0.8 * PI)
		if(Math.abs(AngleUtils.angleDifference(angle1, angle2)) > 2.5132742F) {
			this.rejectReason = "qBEAngle";
			return false;
		}

		// Check strict conditions if set in preference
		if(this.roadSettings.isConnectionStrict()) {
			// Check leftNode angle
			if(this.startNeighbour != null) {
				float a2Angle = CurveBuilder.getNodeAngle(this.startNeighbour);
				if(Math.abs(AngleUtils.angleDifference(angle1, a2Angle)) > 1.0367256F) {
					this.rejectReason = "qBEAngle";
					return false;
				}
			}

			// Check rightNode angle
			if(this.endNeighbour != null) {
				float b2Angle = CurveBuilder.getNodeAngle(this.endNeighbour);
				if(Math.abs(AngleUtils.angleDifference(angle2, b2Angle)) > 1.0367256F) {
					this.rejectReason = "qBEAngle";
					return false;
				}
			}
		}

		// Invalidate if control node has too little space from the min/max end
		if(this.controlPoint != null && this.source == null) {
			scratch.set(this.controlPoint).sub(sourceLeft[0],sourceLeft[1]);
			scratch.angleRad();

			float dist1 = scratch.len();

			scratch.set(destRight[0],destRight[1]).sub(this.controlPoint);
			scratch.angleRad();

			float dist2 = scratch.len();

			if(dist1 < this.roadSettings.getMinimumCtrlDst()) {
				this.rejectReason = "qBECtrlDst";
				return false;
			}

			if(dist2 < this.roadSettings.getMinimumCtrlDst()) {
				this.rejectReason = "qBECtrlDst";
				return false;
			}
		}

		float totalLength = 0f;

		// Summed from the stored points; segmentLengths is not used.
		for(int i = 0; i < this.points.length-1; i++) {
			float[] a = this.points[i];
			float[] b = this.points[i+1];
			totalLength += scratch.set(a[0],a[1]).sub(b[0],b[1]).len();
		}

		// Check length
		if(totalLength < this.roadSettings.getMinimumDst()) {
			this.rejectReason = "qBEDst";
			return false;
		}

		// Differing ends need at least four times the minimum length
		if(this.startLanes != this.endLanes) {
			if(totalLength < this.roadSettings.getMinimumDst()*4) {
				this.rejectReason = "qBERampDst";
				return false;
			}
		}

		return true;
	}
}
