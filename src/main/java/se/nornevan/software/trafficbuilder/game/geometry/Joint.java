package se.nornevan.software.trafficbuilder.game.geometry;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Holds a part, such as a wheel, at a fixed offset from the vehicle it is added to, so the part
 * moves and turns with it.
 */
public class Joint extends Group {

    public Joint( Actor part, float x, float y ) {
        setPosition( x, y );
        addActor( part );
    }
}
