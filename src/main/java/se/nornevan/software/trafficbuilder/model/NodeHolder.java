/*
 * Declares get and set access to a single ColorOption value.
 */
package se.nornevan.software.trafficbuilder.model;

public interface NodeHolder {

	void setNode(se.nornevan.software.trafficbuilder.options.ColorOption option);
	se.nornevan.software.trafficbuilder.options.ColorOption getNode();
}
