/*
 * Segment bound to one traffic node and a side flag. captureNormal copies the inherited normalX
 * and normalY at that moment; move shifts the point pointFor gives for the parent by that copy
 * times correction, so captureNormal must run first or move scales a zero normal. canEnter defers
 * to the parent's cycle offset check.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Segment that moves its parent node along a captured normal.
 */
public class Steering extends GuideSegment {

    private float mNormalX;
    private float mNormalY;
    private final TrafficNode mParent;
    private final boolean mLeft;

    public Steering(TrafficNode node, boolean left) {
        mParent = node;
        mLeft = left;
    }

    public void captureNormal() {
        mNormalX = normalX;
        mNormalY = normalY;
    }

    public void move(float correction) {
        pointFor(mParent).translate(mNormalX * correction, mNormalY * correction);
    }

    public boolean isLeft() {
        return mLeft;
    }

    public TrafficNode getParent() {
        return mParent;
    }

    @Override
    public boolean canEnter(int turn) {
        return getParent().hasCycleOffset(turn);
    }

    @Override
    public void reset() {
    }
}
