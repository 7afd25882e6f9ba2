package se.nornevan.software.trafficbuilder;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class PhysicsWorld {

    private final Array<Body> bodies = new Array<Body>();
    private final Array<Joint> joints = new Array<Joint>();

    private World world;


    public PhysicsWorld() {
        // Zero gravity.
        world = new World(new Vector2(0, 0), true);
    }


    public void dispose() {
        if (world != null) {
            this.clearWorld();
            world.c();
            world = null;
        }
    }


    public World getWorld() {
        return world;
    }


    /**
     * Joints go first, because destroying a body also destroys its joints and would leave stale
     * joint handles behind.
     */
    public void clearWorld() {
        if (world == null) {
            return;
        }
        world.b(joints);
        // Scans the whole backing array rather than the size, skipping null slots.
        for (int i = 0; i < joints.a.length; i++) {
            if (joints.a[i] != null) {
                world.destroyJoint((Joint)joints.a[i]);
            }
        }
        world.a(bodies);
        for (int i = 0; i < bodies.a.length; i++) {
            if (bodies.a[i] != null) {
                world.destroyBody((Body)bodies.a[i]);
            }
        }
    }


    public Body createBody(BodyDef bodyDef) {
        return world.createBody(bodyDef);
    }

    public void destroyBody(Body body) {
        if (world.a() > 0) {
            world.destroyBody(body);
        }
    }

    public Joint createJoint(JointDef jointDef) {
        return world.createJoint(jointDef);
    }


    public void step(float deltaTime) {
        // Six velocity and two position iterations per step.
        world.step(deltaTime, 6, 2);
    }

}
