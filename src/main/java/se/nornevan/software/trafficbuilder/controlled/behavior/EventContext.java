package se.nornevan.software.trafficbuilder.controlled.behavior;

import java.util.List;

import se.a.a.a.SwapRemoveList;

public class EventContext {
	
	// Objects currently claimed by running events.
	public final List<Object> activeItems = new SwapRemoveList<>();
	
	public void clear() {
		activeItems.clear();
	}
	
	public boolean isActive(Object item) {
		return activeItems.contains(item);
	}
	
	/**
	 * Duplicates are not checked, so an item activated twice stays active after one deactivate(),
	 * which removes a single occurrence.
	 */
	public void activate(Object item) {
		activeItems.add(item);
	}
	
	public void deactivate(Object item) {
		activeItems.remove(item);
	}

	// The events' names for the same claims: reserve, isReserved and release.
	public boolean isReserved(Object item) {
		return isActive(item);
	}

	public void reserve(Object item) {
		activate(item);
	}

	public void release(Object item) {
		deactivate(item);
	}
	
}
