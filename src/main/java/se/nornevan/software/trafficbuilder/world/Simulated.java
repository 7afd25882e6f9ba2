package se.nornevan.software.trafficbuilder.world;

import se.nornevan.software.trafficbuilder.gamemode.Positioned;

/**
 * A placed object that the simulation advances.
 */
public interface Simulated extends Positioned {

	/** Recomputes the object after it was changed. */
	void update();

	/** Advances the object by dt seconds. */
	void onTimeStep(float dt);

	/** True when the object belongs to the light cycle with this offset. */
	boolean hasCycleOffset(int offset);

	/** How many vehicles the object holds at once. */
	int getCapacity();
}
