/*
 * Holds a fixed option array and the id chosen at construction; getSelected scans the array for
 * that id.
 */
package se.nornevan.software.trafficbuilder.options;

/**
 * Generic implementation for selecting an option from a list.
 *
 */
public class Selector <T extends ColorOption> {

	private boolean changed = false;
	private final T[] options;
	private final boolean[] enabled;
	private final int selectedId;

	public Selector(T[] options, int current) {
		this.options = options;
		this.enabled = new boolean[options.length];
		this.selectedId = current;
	}

	public T[] getOptions() {
		return options;
	}

	/**
	 * With no match it falls back to the first option, and an empty array would throw.
	 */
	public T getSelected() {

		for (int i = 0; i < options.length; i++) {
			if (options[i].getId() == selectedId) {
				return options[i];
			}
		}

		return options[0];
	}
}
