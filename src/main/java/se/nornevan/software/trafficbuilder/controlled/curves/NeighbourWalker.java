/*
 * Walks a chain of TrafficNode neighbours one step per next() call, keeping the current node and
 * direction as state, so start() must be called first to reset them. last() repeats next() until
 * it yields null, and because it calls the overridable next(), subclass filters also end it.
 */
package se.nornevan.software.trafficbuilder.controlled.curves;

import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Walks along neighbour nodes
 */
public class NeighbourWalker  {
	private TrafficNode current;
	private boolean forward;
	private boolean flipped;
	private boolean sameTypeOnly;
	private int steps;

	public void start(TrafficNode node, boolean forward) {
		start(node, forward, false);
	}

	public NeighbourWalker start(TrafficNode node, boolean forward, boolean sameTypeOnly) {
		this.current = node;
		this.forward = forward;
		this.flipped = false;
		this.sameTypeOnly = sameTypeOnly;
		this.steps = 0;
		return this;
	}

	public TrafficNode next() {
		if(current == null) {
			return null;
		}

		steps++;

		// Caps a walk at 63 steps, so a cyclic chain of neighbours cannot loop forever.
		if(steps >= 64) {
			System.err.println("More than 64 neighbours, broken getNext()");
			return null;
		}

		Segment next;

		if(forward) {
			next = current.getLeftNode();
		}
		else {
			next = current.getRightNode();
		}

		if(!(next instanceof TrafficNode) || (sameTypeOnly && next.getClass() != current.getClass())) {
			return null;
		}

		TrafficNode node = (TrafficNode) next;

		// Flip if needed
		if(forward && node.getLeftNode()  == current || !forward && node.getRightNode() == current) {
			// The neighbour links back to current on the side just followed, so it faces the other
			// way; toggling direction keeps the walk moving away from where it came.
			forward = !forward;
			flipped = !flipped;
		}

		return current = node;
	}

	/**
	 * Returns the last node in this direction if any
	 *
	 * @return Last node
	 */
	public TrafficNode last() {
		// Returns the start node if the first step yields nothing.
		TrafficNode results = current;

		TrafficNode tmp = null;
		int i = 0;

		while((tmp = next()) != null) {
			if(++i >= 64) {
				System.err.println("More than 64 neighbours, broken getMost()");
				return tmp;
			}

			results = tmp;
		}

		return results;
	}

	public boolean isFlipped() {
		return flipped;
	}
}
