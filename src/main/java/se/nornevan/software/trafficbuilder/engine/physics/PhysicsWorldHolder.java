package se.nornevan.software.trafficbuilder.engine.physics;

import se.nornevan.software.trafficbuilder.PhysicsWorld;

/**
 * Small class that holds the physics simulation world.
 */
public class PhysicsWorldHolder {
    /**
     * The instance is created lazily on first use. After dispose() the next call builds a new
     * world.
     */
    private static PhysicsWorldHolder instance;

    private final PhysicsWorld world;

    private float accumulator = 0;

    private PhysicsWorldHolder() {
        world = new PhysicsWorld();
    }

    /**
     * The shared, single instance
     */
    public static PhysicsWorldHolder getInstance() {
        if (instance == null) {
            instance = new PhysicsWorldHolder();
        }
        return instance;
    }

    public void dispose() {
        world.dispose();
        // Clearing the instance means the next getInstance() creates a new world instead of
        // returning the disposed one.
        instance = null;
    }

    /**
     * The physics world holding all physics simulations.
     */
    public PhysicsWorld getWorld() {
        return world;
    }

    public void step(float delta) {
        world.step(delta);
    }

}
