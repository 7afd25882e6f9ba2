package se.nornevan.software.trafficbuilder.view.map;

import se.nornevan.software.trafficbuilder.ui.tools.Selector;

/**
 * The filter that the map's pickers test objects against.
 */
public final class SelectionFilter {

	private SelectionFilter() {
	}

	/**
	 * The map view's current selection, as the editor's pickers filter by it.
	 */
	public interface Selection extends Selector.Selection {
	}
}
