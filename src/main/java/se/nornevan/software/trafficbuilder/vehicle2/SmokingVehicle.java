/*
 * A detector vehicle that can trail grey smoke behind its front. setSmoking2 switches the effect
 * on and creates it on first use. While the flag is set, tick places the effect 24 units back from
 * the front along the heading and updates it, and onTimer draws it after the parent. enter clears
 * the flag on each route.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.Smoke;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

public class SmokingVehicle extends DetectorVehicle {
    /**
     * Grey at 0.4 with alpha 0.7, applied once when the effect is created.
     */
    private final static ColorOption smokeParams = new ColorOption( new Color( 0.4f, 0.4f, 0.4f, 0.7f ), -1 );

    private Smoke smokeEffect2;
    private boolean smoking2;

    public SmokingVehicle( VehicleType vehicleType, RoadPiece texture, TickState tickStateResource, Vehicle road ) {
        super( vehicleType, texture, tickStateResource, road );
    }

    @Override public void enter( LaneSequence path ) {
        super.enter( path );
        this.smoking2 = false;
    }

    @Override public void tick( float dt ) {

        if ( this.smoking2 ) {
            // The heading is in radians here. With heading 0 and the front at (100, 50), the smoke
            // sits at (76, 50).
            this.smokeEffect2.set( getFrontPosition().x - 24f * (float) Math.cos( getHeading() ),
                    getFrontPosition().y - 24f * (float) Math.sin( getHeading() ) );
            this.smokeEffect2.update( dt );
        }

        super.tick( dt );
    }

    public void setSmoking2( boolean smoking ) {

        // Passing the current value does nothing, so setPlaying runs only on a switch from off to
        // on; switching off leaves the effect untouched.
        if ( this.smoking2 != smoking ) {

            this.smoking2 = smoking;

            if ( this.smoking2 ) {
                if ( this.smokeEffect2 == null ) {
                    this.smokeEffect2 = ( Smoke ) Scene.SMOKE_EMITTER.createEffect();
                    this.smokeEffect2.setScale( 0.7f );
                    this.smokeEffect2.setTint( smokeParams );
                }
                this.smokeEffect2.setPlaying( true );
            }
        }
    }

    public Smoke computeLaneRange() {
        // Null until smoking is first switched on.
        return this.smokeEffect2;
    }

    @Override public void onTimer( int lc, RenderContext renderContext ) {

        super.onTimer( lc, renderContext );

        // Smoke on top
        if ( this.smoking2 ) {
            this.smokeEffect2.drawParticles( renderContext );
        }
    }

    /** Same as {@link #setSmoking2}: a working vehicle smokes. */
    public void setWorking( boolean working ) {
        setSmoking2( working );
    }

}
