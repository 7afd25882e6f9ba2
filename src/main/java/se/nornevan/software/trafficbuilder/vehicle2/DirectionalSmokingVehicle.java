/*
 * Adds a layered sprite, an optional smoke effect and a skid-mark trail to the base vehicle actor.
 * onFollowerChange picks one of four sprite layers from the angle between this vehicle and a
 * follower, and enter clears that choice and the smoke flag. Detaching a vehicle that is not yet
 * removed starts the trail, may switch smoke on and spawns one pooled smoke particle. After
 * removal, tick moves the trail with the front and onSignal draws the layered sprite; smoke is
 * updated in tick and drawn in onTimer only while its flag is set.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.Smoke;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.engine.particle.SmokeParticle;
import se.nornevan.software.trafficbuilder.engine.pool.PoolManager;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.game.traffic.control.VehicleController;
import se.nornevan.software.trafficbuilder.actors.Pedestrian2;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;

public class DirectionalSmokingVehicle extends VehicleActor {

    // Temporary vector used for calcuations
    private static final Vector2 tempVecA = new Vector2();
    /**
     * Both scratch vectors are static and shared by every instance, so their values only mean
     * something inside a single onFollowerChange call.
     */
    private static final Vector2 tempVecB = new Vector2();

    private final EffectLayers layers;
    private final ScalingImage sprite;
    /**
     * Created by the first setSmoking(true) and kept afterwards; until then it is null, and
     * getBrakingDistance returns it as is.
     */
    private Smoke smokeEffect;
    private boolean smoking;
    /**
     * Created on the first detach and reused if the vehicle is detached again.
     */
    private SkidMarkEmitter trail;

    public DirectionalSmokingVehicle( VehicleType vehicleType, RoadPiece texture, TickState tickState, VehicleController road ) {
        super( vehicleType, texture, tickState, road );

        // Places the texture's pivot at the actor origin. With pivotX 10, width 20 and height 3,
        // the origin becomes (10.5, 10.5) and the position (-10.5, -13.5). The half-pixel shift
        // matches the one-pixel enlargement, and the height moves y further by the lane
        // correction.
        float spawnX = texture.getPivotX();
        float spawnY = texture.getWidth() / 2;
        int laneCorrection = texture.getHeight();

        this.layers = new EffectLayers();
        this.sprite = new ScalingImage( this.layers );

        // One pixel larger than the texture
        this.sprite.setSize( texture.getLength() +  1, texture.getWidth() + 1 );
        this.sprite.setOrigin( spawnX + .5f, spawnY + .5f );
        this.sprite.setPosition( -spawnX - 0.5f, -spawnY - 0.5f - laneCorrection );
        actor.addActor( this.sprite );
    }

    @Override public void enter( LaneSequence path ) {
        super.enter( path );

        // Smoke and the chosen layer are cleared on each entry; the smoke effect object itself is
        // kept.
        this.smoking = false;

        this.layers.reset();
    }

    @Override public void tick( float dt ) {

        // The trail only advances once the vehicle is removed, and it follows the front position
        // and heading.
        if ( isRemoved() && this.trail != null ) {
            this.trail.update( getFrontPosition(), getHeading(), dt );
        }

        // The flag only becomes true through setSmoking(true), which creates the effect first, so
        // smokeEffect is not null here.
        if ( this.smoking ) {
            this.smokeEffect.setPosition( getPosition() );
            this.smokeEffect.update( dt );
        }

        super.tick( dt );
    }

    @Override public void detach( GameContext gameContext ) {

        // Runs before super.detach and only while the vehicle is not removed.
        if ( !isRemoved() ) {
            if ( this.trail == null ) {
                this.trail = new SkidMarkEmitter( this.piece, gameContext.getSkidRenderer() );
            }
            this.trail.startTrail( getLane() );

            // Smoke is switched on only when the sampled value is above 0.5.
            if ( GameUtils.nextFirstSample() > 0.5f ) {
                setSmoking( true  );
            }

            // The cast requires the particle pool to hand out SmokeParticle objects. The particle
            // starts at the vehicle's position with its velocity and primary tint.
            SmokeParticle particle = ( SmokeParticle ) PoolManager.getInstance().getParticlePool().obtain();
            particle.spawn( getX(), getY(), this.velocity.x, this.velocity.y, tintPrimary );
            gameContext.getParticles().add( particle );
        }

        super.detach( gameContext );
    }

    @Override public void onFollowerChange( Vehicle follower ) {

        super.onFollowerChange( follower );

        // A pedestrian follower leaves the previously chosen layer in place.
        if ( !( follower instanceof Pedestrian2 ) ) {

            // Which side the other vehicle is on, relative to this one
            Vector2 front = tempVecA;
            // front is the follower's heading vector minus this vehicle's, each built from a
            // current position to a front position; toLead points from this vehicle's front back
            // to its current position.
            front.set( AngleMath.toVector(
                    follower.getCurrentPosition(),
                    follower.getFrontPositionCopy() ) ).sub( AngleMath.toVector(
                    getCurrentPosition(),
                    getFrontPositionCopy() ) );

            Vector2 toLead = tempVecB;
            toLead.set( getCurrentPosition() ).sub( getFrontPositionCopy() );

            // Signed angle in degrees between front and toLead, from -180 to 180.
            float v = front.angle( toLead );

            // The four cases are 90-degree sectors. For example, 30 gives the first layer, 90 the
            // second, -100 the third, and 170 or -160 the fourth. The values 45 and 135 fall in
            // the second sector, and -45 and -135 in the third.
            if ( v > -45 && v < 45 )  {
                this.layers.enableFirstLayer();
            }
            else if ( v >= 45 && v <= 135 ) {
                this.layers.enableSecondLayer();
            }
            else if ( v <= -45 && v >= -135 ) {
                this.layers.enableThirdLayer();
            }
            else {
                this.layers.enableFourthLayer();
            }
        }
    }

    @Override public void onTimer( int lc, RenderContext renderContext ) {

        super.onTimer( lc, renderContext );

        // Smoke on top
        if ( this.smoking ) {
            this.smokeEffect.drawParticles( renderContext );
        }
    }

    @Override
    public void onSignal( int lc, RenderContext renderContext ) {

        super.onSignal( lc, renderContext );

        // Once removed, draw the layered sprite
        if ( isRemoved() ) {
            renderContext.flush();

            this.sprite.draw( renderContext.getBatch(), 1 );
        }
    }

    /**
     * Switching off only clears the flag, which stops the update in tick and the drawing in
     * onTimer. Switching on again reuses the effect and sets it playing.
     */
    public void setSmoking( boolean smoking ) {

        this.smoking = smoking;

        if ( smoking ) {
            if ( this.smokeEffect == null ) {
                this.smokeEffect = ( Smoke ) Scene.SMOKE_EMITTER.createEffect();
                this.smokeEffect.setScale( 0.7f );
            }
            this.smokeEffect.setPlaying( true );
        }
    }

    public Smoke getBrakingDistance() {
        return this.smokeEffect;
    }

    /**
     * Sets the velocity and full speed.
     */
    public void setTargetPosition( Vector2 speed ) {
        this.velocity.set( speed );
        this.speed = 1f;
    }

    /**
     * A vehicle taken in tow no longer takes part in collision checks.
     */
    public void markAsTrailer() {
        setReady( false );
    }

    /** Same as {@link #setIndicators}; both on is the hazard lights. */
    public void setSignals( boolean left, boolean right ) {
        setIndicators( left, right );
    }

    /** Same as {@link #setIndicators}. */
    public void setDirection( boolean left, boolean right ) {
        setIndicators( left, right );
    }

    /** Same as {@link #setIndicators}. */
    public void setSmokingFlags( boolean left, boolean right ) {
        setIndicators( left, right );
    }

    /** Same as {@link #setTargetPosition}. */
    public void setVelocity( Vector2 velocity ) {
        setTargetPosition( velocity );
    }

}
