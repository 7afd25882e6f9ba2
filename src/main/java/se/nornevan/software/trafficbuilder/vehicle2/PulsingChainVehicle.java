/*
 * Builds a chain of a head, one textured trailer segment and a one-unit fixed segment, plus two
 * spinning wheel images and a trail of fading exhaust rings. tick turns the wheels in opposite
 * directions and writes a new ring into a 12-slot ring buffer every 0.2 seconds at the vehicle's
 * position. onRelease draws the active rings and the wheels before the chain itself. Each ring
 * works out its fade from the buffer's write index and timer, so the rings share that state with
 * the vehicle.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.game.geometry.Joint;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.game.traffic.control.VehicleController;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;

public class PulsingChainVehicle extends SegmentChain {

    /**
     * ringIndex is the next slot to overwrite, so the slot before it holds the newest ring and the
     * slot at it the oldest.
     */
    private final ExhaustRing[] ringParticles = new ExhaustRing[ 12 ];
    private int ringIndex = 0;
    private float ringTimer = 0f;

    private final ScalingImage leftWheel;
    private final Joint leftJoint;
    private final ScalingImage rightWheel;
    private final Joint rightJoint;

    public PulsingChainVehicle( VehicleType vehicleType, RoadPiece texture, TickState tickState, VehicleController road ) {
        super( vehicleType, texture, tickState, road );

        for ( int i = 0; i < this.ringParticles.length; ++i ) {
            this.ringParticles[ i ] = new ExhaustRing();
        }

        // Wheels and their joints
        this.leftWheel = new ScalingImage( Theme.getInstance().guiIconSmall );
        this.leftWheel.setPosition( -leftWheel.getWidth() / 2f, -leftWheel.getHeight() / 2f  );
        this.leftWheel.setOrigin( -leftWheel.getOriginX(), -leftWheel.getOriginY() );
        // Both wheels sit at the same distance from the pivot, the length minus the pivot minus
        // one, and at 7 and -7 on the other axis.
        this.leftJoint = new Joint( this.leftWheel, texture.getLength() - texture.getPivotX() - 1, 7f );
        actor.addActor( this.leftJoint );

        this.rightWheel = new ScalingImage( Theme.getInstance().guiIconSmall );
        this.rightWheel.setPosition( -rightWheel.getWidth() / 2f, -rightWheel.getHeight() / 2f  );
        this.rightWheel.setOrigin( -rightWheel.getOriginX(), -rightWheel.getOriginY() );
        this.rightJoint = new Joint( this.rightWheel, texture.getLength() - texture.getPivotX() - 1, -7f );
        actor.addActor( this.rightJoint );

        //  Put wheel at a random rotation.
        this.leftWheel.setRotation( 360 * GameUtils.nextFirstSample() );
        this.rightWheel.setRotation( 360 * GameUtils.nextFirstSample() );

        this.speedFactor = 0f;

        // setSegments links these with reversal, so the fixed segment, being last, follows the
        // trailer's lane test.
        ChainSegment[] segments = new ChainSegment[ 2 ];
        segments[ 0 ] = new ChainSegment( Theme.getInstance().pulseTrailer, tickState );
        segments[ 1 ] = new FixedLengthSegment( 1 );

        setSegments( segments );
    }

    @Override
    public void enter( LaneSequence path ) {
        super.enter( path );

        for ( int i = 0; i < this.ringParticles.length; ++i ) {
            // Only the active flags are cleared, so rings from an earlier route are not drawn; the
            // timer and the index carry on.
            this.ringParticles[ i ].active = false;
        }
    }

    @Override public void tick( float dt ) {
        super.tick( dt );

        // At 440 degrees per second, a 1/60-second tick turns each wheel by about 7.3 degrees, the
        // two in opposite senses.
        this.leftWheel.setRotation( this.leftWheel.getRotation() - 440f * dt );
        this.rightWheel.setRotation( this.rightWheel.getRotation() + 440f * dt );

        // Create a new ring every 0.2 seconds. Ring last for some 2.4 seconds, but most of these will have faded away.
        this.ringTimer += dt;
        if ( this.ringTimer >= 0.2f ) {
            ExhaustRing particle = this.ringParticles[ this.ringIndex ];
            // The position is copied into the ring, so a ring stays where it was spawned while the
            // vehicle moves on.
            particle.centerX = getPosition().x;
            particle.centerY = getPosition().y;
            particle.angle = GameUtils.nextFirstSample() * 360f;
            particle.active = true;

            // Wraps at 12 and overwrites the oldest ring. The timer restarts at zero, so any time
            // beyond 0.2 is dropped.
            this.ringIndex = ( this.ringIndex + 1 ) % this.ringParticles.length;
            this.ringTimer = 0f;
        }
    }

    @Override public void onRelease( int lc, RenderContext renderContext ) {

        if ( ensureLinks( lc ) ) {

            // Draw the trail
            renderContext.setColor( 0, 0, 0, 1f );

            for ( int i = 0; i < this.ringParticles.length; ++i ) {
                ExhaustRing particle = this.ringParticles[ i ];
                if ( particle.active ) {
                    particle.draw( renderContext, i );
                }
            }

            renderContext.flush();

            this.leftWheel.draw( renderContext.getBatch(), 1f );
            this.rightWheel.draw( renderContext.getBatch(), 1f );
        }

        super.onRelease( lc, renderContext );
    }

    // Simple particle class for rings
    private class ExhaustRing {

        private float centerX;
        private float centerY;
        private float angle;

        private boolean active;

        /**
         * Age is the ring's distance behind the write index in spawn intervals. fade turns the
         * time elapsed in the current interval into that measure: distance equals ringIndex minus
         * slot minus one plus timer divided by 0.2.
         */
        public void draw( RenderContext renderContext, int ringIndex ) {

            // The age derived from the timer and the age of this ring
            float fade = ( 0.2f - PulsingChainVehicle.this.ringTimer ) / 0.2f;

            // Example with ringIndex 5: right after a spawn (timer 0, fade 1), slot 4 is at
            // distance 0 and age 1, drawn at alpha 0.2, while slot 5 is at 5 - 5 - 1 + 12 = 11,
            // age 1/12. As the timer nears 0.2, slot 5 reaches distance 12, age 0, and is skipped
            // just before it is overwritten.
            float ringDistance = ( PulsingChainVehicle.this.ringIndex > ringIndex ) ?
                    ( PulsingChainVehicle.this.ringIndex - ringIndex - fade ) :
                    PulsingChainVehicle.this.ringIndex - ringIndex - fade + PulsingChainVehicle.this.ringParticles.length;

            float ringAge = 1f - ringDistance / PulsingChainVehicle.this.ringParticles.length;

            // Draw
            if ( ringAge > 0f ) {
                renderContext.setAlpha( ringAge * 0.2f );
                // Draws the ring 30 by 30, centred on its spawn point and rotated about its centre
                // by its random angle.
                renderContext.getBatch().draw( Theme.getInstance().pulseRing, centerX - 15f, centerY - 15f,
                        15f, 15f, 30f, 30f, 1, 1, angle );
            }
        }
    }
}
