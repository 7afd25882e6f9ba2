package se.nornevan.software.trafficbuilder.controlled.behavior;

import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/** Base class for a timed event that fires after a random delay between a minimum and a maximum duration. */
public abstract class TimedEvent {
	
	/**
	 * When set, advance() always returns true and getRemaining() returns a fresh random sample, so
	 * the scheduler picks among ready events at random.
	 */
	public static boolean skipDelays = false;
	
	private float endTime;
	private float elapsed = 0;
	private final float minDuration, maxDuration;
	
	public TimedEvent(float minDuration, float maxDuration) {
		this.minDuration = minDuration;
		this.maxDuration = maxDuration;
	}
	
	/**
	 * Example: min 100, max 300 and a sample of 0.25 give an end time of 150; elapsed restarts
	 * from 0.
	 */
	private void randomizeDuration() {
		elapsed = 0f;
		endTime = minDuration + (GameUtils.nextFirstSample() * (maxDuration - minDuration));
	}
	
	public void start() {
		randomizeDuration();
	}
	
	// Re-samples the delay; called when the event is started.
	public void reset() {
		randomizeDuration();
	}
	
	/**
	 * Keeps returning true after the end time until the delay is re-sampled, so an event that is
	 * blocked stays ready.
	 */
	public boolean advance(float delta) {
		if (skipDelays) {
			return true;
		}
		
		elapsed += delta;
		return elapsed >= endTime;
	}
	
	// Forces the delay to complete immediately.
	public void finish() {
		// Any later advance() with a non-negative delta then returns true.
		elapsed = endTime;
	}

	/*
	 * The events' names for finish: an event that could not take its nodes ends at once and is
	 * ready to try again on the next update.
	 */

	protected void cancel() {
		finish();
	}

	protected void abortEvent() {
		finish();
	}

	protected void scheduleNext() {
		finish();
	}
	
	// Time passed since the fire time; negative while still waiting. Used by the scheduler to pick the most overdue candidate.
	public float getRemaining() {
		if (skipDelays) {
			return GameUtils.nextFirstSample();
		}
		return elapsed - endTime;
	}
	
	// Returns the single hidden (non-visible) segment among the node's incoming segments, or null if there are several, one of them
	// is a merge, or it has no predecessors itself.
	protected static Road findSingleSuccessor(TrafficNode node) {
		Road result = null;
		
		for (int i = 0; i < node.getPrevCount(); ++i) {
			Road road = node.getPrevLink(i).getOtherNode().getSegment();
			
			if (!road.isVisible()) {
				if (road.isMerge() || road.getFirstNode().getPrevCount() == 0) {
					return null;
				}
				if (result != null) {
					return null;
				}
				result = road;
			}
		}
		
		return result;
	}
	
	// Mirror of findSingleSuccessor() for the downstream direction.
	protected static Road findSinglePredecessor(TrafficNode node) {
		Road result = null;
		
		for (int i = 0; i < node.getNextCount(); ++i) {
			Road road = node.getNextLink(i).getOtherNode().getSegment();
			
			if (!road.isVisible()) {
				if (road.isMerge() || road.getLastNode().getNextCount() == 0) {
					return null;
				}
				if (result != null) {
					return null;
				}
				result = road;
			}
		}
		
		return result;
	}
	
	/*
	 * The events' names for the two lookups above. findSinglePredecessor follows the next links
	 * and findSingleSuccessor the previous ones.
	 */

	protected static Road findRoadInto(TrafficNode node) {
		return findSinglePredecessor(node);
	}

	protected static Road findSegmentBefore(TrafficNode node) {
		return findSinglePredecessor(node);
	}

	protected static Road findOutgoingRoad(TrafficNode node) {
		return findSinglePredecessor(node);
	}

	protected static Road findNextSegment(TrafficNode node) {
		return findSinglePredecessor(node);
	}

	protected static Road findRoadOutOf(TrafficNode node) {
		return findSingleSuccessor(node);
	}

	protected static Road findSegmentAfter(TrafficNode node) {
		return findSingleSuccessor(node);
	}

	protected static Road findIncomingRoad(TrafficNode node) {
		return findSingleSuccessor(node);
	}

	/**
	 * Returns true for an empty list.
	 */
	protected boolean containsNone(EventContext context, List<Object> items) {
		for (int i = 0; i < items.size(); ++i) {
			if (context.isActive(items.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	protected void registerAll(EventContext context, List<Object> items) {
		for (int i = 0; i < items.size(); ++i) {
			context.activate(items.get(i));
		}
	}
	
	protected void unregisterAll(EventContext context, List<Object> items) {
		for (int i = 0; i < items.size(); ++i) {
			context.deactivate(items.get(i));
		}
	}
	
	public abstract void onUpdate(float delta);

	public abstract void onStart();

	// Reports whether the current run sequence has completed; false means onUpdate must be called every frame.
	public abstract boolean isComplete();

	public abstract void onStop();

}
