package se.nornevan.software.trafficbuilder.gamemode.simulation;

import se.nornevan.software.trafficbuilder.PhysicsWorld;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;

/**
 * Entry point to the shared simulation. The physics world is the one PhysicsWorldHolder keeps.
 */
public class Simulation {

	private static Simulation instance;

	private Simulation() {
	}

	public static Simulation getInstance() {
		if (instance == null) {
			instance = new Simulation();
		}
		return instance;
	}

	/**
	 * The physics world of the simulation. After the holder was disposed this is a new world.
	 */
	public PhysicsWorld getPhysics() {
		return PhysicsWorldHolder.getInstance().getWorld();
	}
}
