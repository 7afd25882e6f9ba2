/*
 * A graph edge that wraps a road segment between two lane indexes. Its weight is the segment
 * length truncated to an int, plus 400 when the segment is visible; a visible segment of length
 * 120.7 weighs 520.
 */
package se.nornevan.software.trafficbuilder.routing.graph;

import se.a.a.a.Edge;
import se.nornevan.software.trafficbuilder.model.Road;

public class RouteNode extends Edge {

	private final Road segment;
	private final int cost;
	private final int fromIndex;
	private final int toIndex;

	public RouteNode(Road segment, int fromIndex, int toIndex) {
		super();
		this.segment = segment;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
		cost = (int)segment.getLength() + (segment.isVisible() ? 400 : 0);
	}

	@Override
	public int getFrom() {
		return fromIndex;
	}

	@Override
	public int getTo() {
		return toIndex;
	}

	@Override
	public int getWeight() {
		return cost;
	}

	public Road getSegment() {
		return segment;
	}
	
	
}
