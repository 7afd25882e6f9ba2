package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Editor handle that carries a unit normal. The normal is built either from a start and an end
 * segment (it then points from the end back to the start), or from an angle in radians with
 * offsets along and across it.
 */
public abstract class GuideSegment extends Segment {

    protected float normalX;
    protected float normalY;

    private Segment mStart;
    private Segment mEnd;
    private float mAlong;
    private float mAcross;

    public GuideSegment setStart(Segment start) {
        mStart = start;
        return this;
    }

    public GuideSegment setEnd(Segment end) {
        mEnd = end;
        return this;
    }

    /**
     * Needs both ends set. Ends at the same point give a normal of 0,0.
     */
    public GuideSegment build() {
        final float dx = mStart.x - mEnd.x;
        final float dy = mStart.y - mEnd.y;
        final float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0f) {
            normalX = 0f;
            normalY = 0f;
        } else {
            normalX = dx / length;
            normalY = dy / length;
        }
        return this;
    }

    public GuideSegment setOffsets(float along, float across) {
        mAlong = along;
        mAcross = across;
        return this;
    }

    /**
     * Radians. The normal becomes the offsets turned by this angle: offsets 0,1 give the
     * direction a quarter turn counter-clockwise from the angle. This is not Vector2's setAngle,
     * which would turn the handle's own position.
     */
    @Override
    public GuideSegment setAngle(float angle) {
        final float cos = (float) Math.cos(angle);
        final float sin = (float) Math.sin(angle);
        normalX = mAlong * cos - mAcross * sin;
        normalY = mAlong * sin + mAcross * cos;
        return this;
    }

    /**
     * Places the handle on the node and returns it, so it can then be moved from there.
     */
    protected Segment pointFor(TrafficNode node) {
        set(node.x, node.y);
        return this;
    }

    /**
     * Whether the handle may be picked for the selection's end index; any index by default.
     */
    public boolean canEnter(int turn) {
        return true;
    }

    @Override
    public boolean accepts(int endIndex) {
        return canEnter(endIndex);
    }

    /**
     * Forgets the ends and offsets; the normal stays until it is built again.
     */
    public void reset() {
        mStart = null;
        mEnd = null;
        mAlong = 0f;
        mAcross = 0f;
    }
}
