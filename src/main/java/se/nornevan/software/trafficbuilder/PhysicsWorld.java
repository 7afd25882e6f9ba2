/*
 * Owns one Box2D world with no gravity and wraps creating, destroying and stepping its bodies and
 * joints. clearWorld destroys every joint and then every body through two reusable arrays. dispose
 * clears the world before releasing it and nulling the reference, and both methods check for null,
 * so calling them again does nothing.
 */
package se.nornevan.software.trafficbuilder;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class PhysicsWorld {

    private final Array<Body> bodies = new Array<Body>(Body.class);
    private final Array<Joint> joints = new Array<Joint>(Joint.class);

    private World world;


    public PhysicsWorld() {
        world = new World(new Vector2(0, 0), true);
    }


    public void dispose() {
        if (world != null) {
            this.clearWorld();
            world.dispose();
            world = null;
        }
    }


    public World getWorld() {
        return world;
    }


    public void clearWorld() {
        if (world == null) {
            return;
        }
        // Joints are destroyed before bodies; the null check skips unused slots in the array's
        // backing storage.
        world.getJoints(joints);
        for (int i = 0; i < joints.items.length; i++) {
            if (joints.items[i] != null) {
                world.destroyJoint((Joint)joints.items[i]);
            }
        }
        world.getBodies(bodies);
        for (int i = 0; i < bodies.items.length; i++) {
            if (bodies.items[i] != null) {
                world.destroyBody((Body)bodies.items[i]);
            }
        }
    }


    public Body createBody(BodyDef bodyDef) {
        return world.createBody(bodyDef);
    }

    public void destroyBody(Body body) {
        if (world.getBodyCount() > 0) {
            world.destroyBody(body);
        }
    }

    public Joint createJoint(JointDef jointDef) {
        return world.createJoint(jointDef);
    }


    public void step(float deltaTime) {
        // Each step uses a fixed 6 velocity and 2 position iterations.
        world.step(deltaTime, 6, 2);
    }

}
