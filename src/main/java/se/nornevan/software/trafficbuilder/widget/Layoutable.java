package se.nornevan.software.trafficbuilder.widget;

/**
 * Interface indicating the availability of the layoutChildren() method.
 */
public interface Layoutable {
	/**
	 * Lays out the children.
	 */
	void layoutChildren();

	/**
	 * Get the container this widget belongs to.
	 */
	ActorContainer getContainer();
}
