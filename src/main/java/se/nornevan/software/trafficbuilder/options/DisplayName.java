/*
 * Wraps a name whose text form is produced by Strings.display each time toString is called.
 */
package se.nornevan.software.trafficbuilder.options;

import se.nornevan.software.trafficbuilder.controlled.Strings;

public class DisplayName {

	private final String text;

	public DisplayName(String name) {
		this.text = name;
	}

	@Override
	public String toString() {
		return Strings.display(text);
	}
}
