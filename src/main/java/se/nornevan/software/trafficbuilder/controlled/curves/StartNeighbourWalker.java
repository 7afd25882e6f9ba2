/*
 * Shared neighbour walker that ends the walk at the first neighbour whose getNextCount() is
 * nonzero; INSTANCE keeps its state between start() calls.
 */
package se.nornevan.software.trafficbuilder.controlled.curves;

import se.nornevan.software.trafficbuilder.model.TrafficNode;

public class StartNeighbourWalker extends NeighbourWalker {
	public final static StartNeighbourWalker INSTANCE = new StartNeighbourWalker();

	@Override
	public TrafficNode next() {
		TrafficNode next = super.next();
		if(next != null && next.getNextCount() == 0) {
			return next;
		}
		return null;
	}
}
