/*
 * Declares get and set access to two boolean flags, blinking and dimmed.
 */
package se.nornevan.software.trafficbuilder.model;

public interface DisplayFlags {
	void setBlinking(boolean b);

	void setDimmed(boolean d);

	boolean isDimmed();

	boolean isBlinking();
}
