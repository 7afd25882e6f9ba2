package se.nornevan.software.trafficbuilder.ui.tools;

/**
 * What the editor's pickers read from the map's current selection.
 */
public final class Selector {

	private Selector() {
	}

	/**
	 * The selection state of the map view: which handle kinds it picks (the index bits), the end
	 * index, whether it is active, and the element type it is limited to, if any.
	 */
	public interface Selection {

		boolean isEnabled();

		int getIndex();

		int getEndIndex();

		/** The element type (a Scene) the selection is limited to, or null for any type. */
		Object getCar();
	}
}
