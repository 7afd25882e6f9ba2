/*
 * Links a Drawable to one road segment and persists that link by segment id. loadState only
 * records the id. restoreSegment must run afterwards with the id map to resolve the Road and
 * register the Drawable as its listener. detach unregisters it.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Element part that attaches to a road segment.
 */
public class SegmentAttachment {

	private Road segment;
	private int segmentId;
	private final Drawable listener;

	public SegmentAttachment(final Drawable listener) {
		this.listener = listener;
	}

	public Road getSegment() {
		return segment;
	}

	public void setSegment(final Road segment) {
		this.segment = segment;
	}

	/** Check if the attached segment lies on the given layer; true when unattached. */
	public boolean isAttachedTo(final int layer) {
		if (segment == null) {
			return true;
		}
		// Each layer spans segment layer indices 2·layer−1 to 2·layer+1; layer 2 matches 3, 4 and
		// 5.
		final int index = layer * 2;
		final int segmentIndex = segment.getLayerIndex();
		return segmentIndex == index
				|| segmentIndex == index + 1
				|| segmentIndex == index - 1;
	}

	/**
	 * Get segment position by center point.
	 *
	 * @param position Target
	 */
	public void getPosition(final Vector2 position) {
		if (segment != null) {
			// Middle node by integer division: both 5 and 4 nodes give node 2; the position is
			// left untouched when unattached.
			final TrafficNode centerNode = segment.getNode(segment.getNodeCount() / 2);
			position.set(centerNode.x, centerNode.y);
		}
	}

	public void saveState(final PropertyMap p) {
		p.put("p", segment == null ? -1 : segment.getId());
	}

	public void loadState(final PropertyMap p) {
		segmentId = p.getInt("p", -1);
	}

	public void restoreSegment(final IdMap<Integer> objects) {
		segment = objects.getIfInstanceOf(segmentId, Road.class);
		if (segment != null) {
			segment.setListener(listener);
		}
	}

	public void detach() {
		if (segment != null) {
			// The segment field is kept; only the listener is cleared.
			segment.setListener(null);
		}
	}
}
