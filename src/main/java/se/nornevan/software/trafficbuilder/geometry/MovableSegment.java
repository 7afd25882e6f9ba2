/*
 * A Segment whose moveability is fixed at construction, false by default, and whose empty refresh
 * ends the update chain before onChanged and rebuild.
 */
package se.nornevan.software.trafficbuilder.geometry;

public class MovableSegment extends Segment {

	private static final long serialVersionUID = -6083162882462534168L;
	private final boolean mIsMoveable;

	public MovableSegment() {
		this(false);
	}

	public MovableSegment(boolean moveable) {
		this.mIsMoveable = moveable;
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean isMoveable() {
		return mIsMoveable;
	}
}
