/*
 * Shared neighbour walker that ends the walk at the first neighbour whose getPrevCount() is
 * nonzero by returning null there.
 */
package se.nornevan.software.trafficbuilder.controlled.curves;

import se.nornevan.software.trafficbuilder.model.TrafficNode;

public class EndNeighbourWalker extends NeighbourWalker {
	public final static EndNeighbourWalker INSTANCE = new EndNeighbourWalker();

	@Override
	public TrafficNode next() {
		TrafficNode next = super.next();
		if(next != null && next.getPrevCount() == 0) {
			return next;
		}
		return null;
	}
}
