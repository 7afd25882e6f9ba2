/*
 * Base for vehicle signal actors. Subclasses add their parts, draw them after calling this empty
 * draw, and implement reset, setEnabled and update. Factory subclasses construct these actors on
 * demand.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.geometry.VehicleActor;

public abstract class SignalActor extends VehicleActor {

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Subclasses draw their own parts.
    }

    public abstract void reset();

    public abstract void setEnabled(boolean en);

    public abstract void update(float delta);


    public static abstract class Factory {

        public abstract SignalActor create();
    }
}
