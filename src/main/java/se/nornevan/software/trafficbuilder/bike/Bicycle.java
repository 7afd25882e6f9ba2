/*
 * Bicycle is a traffic vehicle that is drawn as a coloured body sprite, with an optional wheel and
 * shadow, while it runs along its lanes. When it is detached before being removed, it becomes two
 * Box2D bodies that drift and spin, and it is drawn from their transforms instead. The removal
 * state chooses the branch in most methods. In that physics phase, positions convert between world
 * units and physics units by a factor of 0.05. The transformDirty flag is set when the vehicle
 * enters or moves, and is cleared when createSprite refreshes the hit rectangle; getSprite hands
 * out that rectangle only while it is clean.
 */
package se.nornevan.software.trafficbuilder.bike;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry2.Hitboxes;
import se.nornevan.software.trafficbuilder.geometry2.Rectangle;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.OscillatingActor;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.rules.VehicleRules;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;

public class Bicycle extends Vehicle {

    /**
     * Half the body width in world units; it is also the sideways extent of the trail quad before
     * view scaling.
     */
    private static final float WIDTH = 5.0f;
    /**
     * Length of the trail quad along the heading; for heading 0 the far corners end at x = 25.
     */
    private static final float LENGTH = 25.0f;
    private static final float SPEED_LIMIT = 24.0f;

    /**
     * Vertex buffer that fillQuad fills in onRelease and drawQuad then reads; it is reused every
     * frame.
     */
    private final float[] vertices = RoadRenderer.createQuadBuffer();

    /**
     * Holds the view frame id from the last running draw in onRelease; it is -1 until that first
     * draw.
     */
    private int savedIndex = -1;
    /** quick hit shape */
    private final Shape hitShape;
    /** whether the hit shape needs updating */
    private boolean transformDirty;

    // Physics
    protected Body frontWheelBody;
    /**
     * Stays null until detach creates it; finish destroys it and sets it back to null.
     */
    protected Body frameBody;
    /**
     * Chosen once per enter; only wobbling bikes draw their shadow and wheel sprites.
     */
    private boolean isWobbling;
    /**
     * Argument passed to ctx.isOutside when deciding whether to draw the shadow or wheel; it is
     * set to sample * 2 - sample in enter.
     */
    private float wobbleOffset;


    // Rendering
    private final ScalingImage bodySprite;
    /**
     * Uses the same origin and offset as bodySprite, so both sprites rotate about the same point.
     */
    private final com.badlogic.gdx.scenes.scene2d.ui.Image wheelSprite;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image shadowSprite;
    /**
     * Texture that is stretched over the quad drawn behind a running bike.
     */
    private final TextureRegion trailRegion;
    /** picked frame */
    private int frameIndex;
    /**
     * Alert icon that onMessage draws above the bike only while it is braking.
     */
    private final com.badlogic.gdx.scenes.scene2d.ui.Image nameLabel;


    /**
     * Builds the sprites inside the inherited actor group and the hit rectangle; colour, wobble
     * and dirty state are set later, in enter.
     */
    public Bicycle( VehicleSpawner.VehicleType vehicleType,
                    TickState tickState,
                    VehicleRules target )
    {
        super( vehicleType, tickState, 14, false, target );
        // Picks one of the bikeFrames by scaling a random sample by the array length; onRelease
        // draws this frame once the bike is removed.
        this.frameIndex = (int) (GameUtils.nextFirstSample() * Theme.getInstance().bikeFrames.length);
        this.bodySprite = new ScalingImage( Theme.getInstance().bikeBody );
        // The origin sits WIDTH units into the sprite at half its height, and the next line shifts
        // the sprite so that origin lands on the actor's origin.
        this.bodySprite.setOrigin( WIDTH, this.bodySprite.getHeight() / 2.0f );
        this.bodySprite.setPosition( -bodySprite.getOriginX(), -bodySprite.getOriginY() );
        this.actor.addActor(bodySprite );
        this.wheelSprite = new com.badlogic.gdx.scenes.scene2d.ui.Image( Theme.getInstance().bikeWheel );
        this.wheelSprite.setOrigin( bodySprite.getOriginX(), bodySprite.getOriginY() );
        this.wheelSprite.setPosition( -bodySprite.getOriginX(), -bodySprite.getOriginY() );
        this.actor.addActor(wheelSprite );
        final TextureRegion shadow = Theme.pickRegion( Theme.getInstance().shadowRegions );
        this.shadowSprite = new com.badlogic.gdx.scenes.scene2d.ui.Image( shadow );
        this.shadowSprite.setColor( 1f, 1f, 1f, 0.5f );
        // The shadow is drawn at 1.5 times its region size and at half alpha.
        this.shadowSprite.setSize( shadow.getRegionWidth() * 1.5f, shadow.getRegionHeight() * 1.5f );
        this.shadowSprite.setOrigin( -20, (int) (shadowSprite.getHeight() / 2.0f) );
        this.shadowSprite.setPosition( 20, (int) (-shadowSprite.getHeight() / 2.0f) );
        this.actor.addActor(shadowSprite );
        this.trailRegion = Theme.getInstance().bikeTrail;
        // The length comes from getBrakingMargin, which is 24 here.
        this.hitShape = new Rectangle( 0, 0, (int) getBrakingMargin(), 6, WIDTH, 3.0f );
        this.nameLabel = new OscillatingActor( Theme.getInstance().alertIcon, 2.0f );
        this.nameLabel.setSize( 23, 23 );
        this.nameLabel.setOrigin( nameLabel.getWidth() / 2f, nameLabel.getHeight() / 2f );
    }

    @Override
    public void enter( LaneSequence descriptor ) {
        // Colour, dirty flag and wobble are set before super.enter, so they are already in place
        // for the first update after entering.
        ColorUtils.PALETTE.pickInto( this.bodySprite.getColor() );
        this.transformDirty = true;
        // The bike wobbles only when the random sample exceeds 0.7.
        this.isWobbling = GameUtils.nextFirstSample() > 0.7f;
        this.wobbleOffset = GameUtils.nextFirstSample() * 2.0f
                - GameUtils.nextFirstSample();
        // super
        super.enter( descriptor );
    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public float getSpacing() {
        return 0.0f;
    }

    @Override
    public float getBrakingMargin() {
        // The braking margin equals the speed limit, 24.
        return getSpeedLimit();
    }

    @Override
    public float getBodyLength() {
        return 0;
    }

    @Override
    public float getSpeedLimit() {
        return SPEED_LIMIT;
    }

    @Override
    public void onMessage(RenderContext ctx) {
        // Both branches test the same flag, so headPosition is never null where it is used.
        final boolean isBraking = isBraking();
        Vector2 headPosition = null;
        if ( isBraking ) {
            headPosition = AngleMath.midpoint( getPosition(), getFrontPosition() );
        }
        if ( isBraking ) {
            // Centres the icon on the midpoint between the rear and front positions, then lowers
            // it by 25 units on y.
            this.nameLabel.setPosition( headPosition.x - this.nameLabel.getOriginX(), headPosition.y
                    - this.nameLabel.getOriginY() + -25.0f);
            this.nameLabel.draw( ctx.getBatch(), 1f );
        }
    }

    @Override
    public void onTimer( int timerTick, RenderContext ctx ) {
        // shadow
        if ( !isRemoved() && isWobbling ) {
            // The shadow is drawn only for a wobbling bike that has not been removed and whose
            // wobbleOffset is not outside the context.
            if ( !ctx.isOutside( wobbleOffset ) ) {
                this.shadowSprite.draw( ctx.getBatch(), 1f );
            }
        }
    }

    @Override
    public void onSignal( int signalTick, RenderContext ctx ) {
        if ( !isRemoved() ) {
            // The body is drawn whenever the bike is not removed; the wheel sprite also requires
            // wobbling and an inside offset.
            this.bodySprite.draw( ctx.getBatch(), 1f );
            if ( isWobbling ) {
                if ( !ctx.isOutside( wobbleOffset ) ) {
                    this.wheelSprite.draw( ctx.getBatch(), 1f );
                }
            }
        }
    }

    @Override
    public void onRelease( int signalTick, RenderContext ctx ) {
        if ( isRemoved() ) {
            // A removed bike that was never converted by detach has no bodies, so nothing is drawn
            // here.
            if ( frontWheelBody == null || frameBody == null ) {
                return;
            }
            Color bodyColor = this.bodySprite.getColor();
            Color batchColor = ctx.getBatch().getColor();
            // Multiplies the batch tint by the body colour, so the debris keeps the bike's colour.
            ctx.getBatch().setColor(
                    batchColor.r * bodyColor.r,
                    batchColor.g * bodyColor.g,
                    batchColor.b * bodyColor.b,
                    batchColor.a * bodyColor.a * 1.0f );
            TextureRegion frameRef = Theme.getInstance().bikeFrames[ this.frameIndex ];
            // Converts physics units to world units by dividing by 0.05; a body at x = 3 is drawn
            // at x = 60.
            float frameX = frontWheelBody.getTransform().getPosition().x / 0.05f;
            float frameY = frontWheelBody.getTransform().getPosition().y / 0.05f;
            float frameAngle = (float) Math.toDegrees( frontWheelBody.getTransform().getRotation() );
            // The frame region follows frontWheelBody and pivots about the body sprite's origin.
            ctx.getBatch().draw( frameRef,
                    frameX, frameY,  // X, Y
                    bodySprite.getOriginX(), bodySprite.getOriginY(),  // origin x, y
                    frameRef.getRegionWidth(), frameRef.getRegionHeight(),  // width, height
                    1.0f, 1.0f, frameAngle); // scales, rotation
            TextureRegion wheelRef = Theme.getInstance().bikeLooseWheel;
            float wheelX = frameBody.getTransform().getPosition().x / 0.05f;
            float wheelY = frameBody.getTransform().getPosition().y / 0.05f;
            float wheelAngle = (float) Math.toDegrees( frameBody.getTransform().getRotation() );
            // The loose wheel region follows frameBody.
            ctx.getBatch().draw( wheelRef, wheelX, wheelY,
                    bodySprite.getOriginX(), bodySprite.getOriginY(),
                    wheelRef.getRegionWidth(), wheelRef.getRegionHeight(),
                    1.0f, 1.0f, wheelAngle);
        } else { // default: running
            this.savedIndex = ctx.getView().getFrameId();
            float trailLateralOffset = WIDTH;
            // Builds a unit vector along the heading; multiplied by LENGTH, it gives the trail's
            // far edge.
            AngleMath.temp.set( 1.0f, 0.0f ).rotateRad( getHeading() );
            final float x1 = AngleMath.temp.x * LENGTH;
            final float y1 = AngleMath.temp.y * LENGTH;
            // Quad corners in order: far edge shifted sideways by WIDTH times view scale, near
            // edge shifted the same way, origin, and far edge; for heading 0 and scale 1 that is
            // (30,0), (5,0), (0,0), (25,0).
            RoadRenderer.fillQuad( Color.WHITE, this.trailRegion, this.vertices,
                    x1 + trailLateralOffset * ctx.getView().getScale(), y1,
                    trailLateralOffset * ctx.getView().getScale(), 0.0f,
                    0.0f, 0.0f,
                    x1, y1 );
            // The batch is flushed before drawQuad submits the filled vertices at the bike's
            // position.
            ctx.flush();
            RoadRenderer.drawQuad( ctx.getBatch(), getX(), getY(), this.vertices, this.trailRegion );
        }
    }

    @Override
    public Shape createSprite( boolean forKeyFrame ) {
        // A removed bike uses the parent's shape.
        if ( isRemoved() ) {
            return super.createSprite( forKeyFrame );
        }
        // Key-frame requests return the rectangle without refreshing it, so they leave the dirty
        // flag set.
        if ( this.transformDirty && !forKeyFrame ) {
            hitShape.setX( getX() );
            hitShape.setY( getY() );
            // The rectangle is rotated by the negated heading.
            hitShape.setRotation( -getHeading() );
            this.transformDirty = false;
        }
        return this.hitShape;
    }

    @Override
    public Shape getSprite() {
        if ( isRemoved() ) {
            return super.getSprite();
        } else {
            // The rectangle is only exposed once createSprite has synced it and the bike is
            // running; otherwise the empty hitbox is returned.
            return !this.transformDirty && isRunning() ? this.hitShape : Hitboxes.empty();
        }
    }

    @Override
    public void updatePosition( float dt ) {
        // Saves the position before the update, so a move can be detected at the end.
        final float x = getPosition().x;
        final float y = getPosition().y;
        // two different algos depending on state
        if ( isRemoved() ) {
            if ( this.frontWheelBody != null ) {
                // While removed, the front position and heading are copied from the physics body,
                // dividing by 0.05 to get world units, before the parent update runs.
                this.frontPosition.x = frontWheelBody.getTransform().getPosition().x / 0.05f;
                this.frontPosition.y = frontWheelBody.getTransform().getPosition().y / 0.05f;
                this.setHeading( frontWheelBody.getTransform().getRotation() );
            }
            super.updatePosition( dt );
        }
        else
        {
            super.updatePosition( dt );
        }
        if ( !this.transformDirty ) {
            // The flag is set when x or y changed; once set it stays set until createSprite clears
            // it.
            this.transformDirty = x != getPosition().x ? true : y != getPosition().y;
        }
    }

    @Override
    public void detach( GameContext ctx ) {
        // Read before super.detach, so the check below uses the removal state the bike had on
        // entry.
        final boolean fullySpent = isRemoved();
        // A key-frame call, so the rectangle is fetched without being resynced.
        final Shape lastShape = createSprite( true );
        super.detach( ctx );
        // Only a bike that was still running becomes physics debris.
        if ( !fullySpent && lastShape != Hitboxes.empty() ) {
            {
                BodyDef bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set( 0, 0 );
                bdef.linearDamping = 1.7f;
                // World velocity is scaled by 0.05 into physics units, so the debris keeps the
                // bike's speed.
                bdef.linearVelocity.x = velocity.x * 0.05f; // Match speed
                bdef.linearVelocity.y = velocity.y * 0.05f;
                bdef.angularDamping = 2.0f;
                // Each body gets its own random spin from sample * 2 - 1.
                bdef.angularVelocity = GameUtils.nextFirstSample() * 2.0f - 1.0f;
                // Body
                frontWheelBody = PhysicsWorldHolder.getInstance().getWorld().createBody( bdef );
            }
            {
                BodyDef bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set( 0, 0 );
                bdef.linearDamping = 1.7f;
                bdef.linearVelocity.x = velocity.x * 0.05f; // Match speed
                bdef.linearVelocity.y = velocity.y * 0.05f;
                bdef.angularDamping = 2.0f;
                bdef.angularVelocity = GameUtils.nextFirstSample() * 2.0f - 1.0f;
                // Body
                frameBody = PhysicsWorldHolder.getInstance().getWorld().createBody( bdef );
            }

            // setAsBox takes half extents, so this is a 0.6 square centred 0.15 ahead of the body
            // origin.
            final float width = 0.3f;
            PolygonShape shape = new PolygonShape();
            shape.setAsBox( width, width, new Vector2( width / 2.0f, 0.0f ), 0.0f );
            FixtureDef fdef = new FixtureDef();
            fdef.shape = shape;
            fdef.density = 20f;
            fdef.friction = 2.5f;
            fdef.restitution = 0.0f;
            fdef.filter.categoryBits = 2;
            // Category 2 with mask 1 makes these fixtures collide only with category 1; the two
            // debris bodies therefore never collide with each other.
            fdef.filter.maskBits = 1;
            frontWheelBody.createFixture( fdef );
            // Box2D copies the shape into the fixture, so the shape can be disposed right after
            // createFixture.
            shape.dispose();

            PolygonShape shapeBody = new PolygonShape();
            // A 2.5 square whose centre is offset by 0.6 on both axes.
            shapeBody.setAsBox( 1.25f, 1.25f, new Vector2( 0.6f, 0.6f ), 0.0f );
            FixtureDef fdefBody = new FixtureDef();
            fdefBody.shape = shapeBody;
            fdefBody.density = 20f;
            fdefBody.friction = 2.5f;
            fdefBody.restitution = 0.0f;
            fdefBody.filter.categoryBits = 2;
            fdefBody.filter.maskBits = 1;
            frameBody.createFixture( fdefBody );
            shapeBody.dispose();

            // Transform
            frontWheelBody.setTransform( getX() * 0.05f,
                    getY() * 0.05f,
                    getHeading() );
            frameBody.setTransform( getX() * 0.05f,
                    getY() * 0.05f,
                    getHeading() );
        }
    }

    @Override
    public void finish() {
        // Each field is cleared before its body is destroyed, so the null checks in onRelease and
        // updatePosition skip it from then on.
        if ( this.frontWheelBody != null ) {
            final Body oldWheel = this.frontWheelBody;
            this.frontWheelBody = null;
            PhysicsWorldHolder.getInstance().getWorld().destroyBody( oldWheel );
        }
        if ( this.frameBody != null ) {
            final Body oldBody = this.frameBody;
            this.frameBody = null;
            PhysicsWorldHolder.getInstance().getWorld().destroyBody( oldBody );
        }
        super.finish();

    }
}
