/*
 * Declares get and set access to a running flag and an integer index.
 */
package se.nornevan.software.trafficbuilder.model;

public interface CycleState {
	void setRunning(boolean r);

	int getIndex();

	void setIndex(int r);

	boolean isRunning();
}
