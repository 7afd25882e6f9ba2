/*
 * A walking road user built on Vehicle that animates a sprite from a frame array while it moves
 * and stands on a fixed frame when stopped. Its 12 by 12 rectangle hitbox is refreshed lazily:
 * updatePosition sets the dirty flag when the position changes, getSprite hides the hitbox while
 * it is dirty, and createSprite moves and rotates it and clears the flag. On the first detach from
 * a non-removed state it gets a Box2D dynamic body, and from then on updatePosition copies that
 * body's transform back. Game units map to physics units by a factor of 0.05, so 20 game units
 * make one physics unit. finish destroys the body.
 */
package se.nornevan.software.trafficbuilder.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry2.Hitboxes;
import se.nornevan.software.trafficbuilder.geometry2.Rectangle;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.rules.VehicleRules;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;

public class Pedestrian2 extends Vehicle {

	protected      Body           body;
	
	/**
	 * Seconds each walk frame stays on screen; enter recomputes it from the base speed.
	 */
	private        float			frameDuration = 0.1f;
	private        float			frameTimer = 0;
	private        int				frameIndex = 0;
	/**
	 * Random index into the theme's frame array, scaled by that array's length and fixed at
	 * construction; onRelease draws this frame once the pedestrian is removed.
	 */
	private		   int 				startFrame = (int) (GameUtils.nextFirstSample() * Theme.getInstance().textureRegionFrames05.length);
	private 	   float           previousSpeed2 = 0;
	private        ScalingImage    sprite;
	
	/**
	 * Set on enter and whenever updatePosition sees the position change; cleared only by a
	 * non-forced createSprite on a live pedestrian.
	 */
	private        boolean         dirty;
	private final  Shape 			hitbox;
	private final  TextureRegion[]     frames;
	/**
	 * Shared by every instance as scratch space for the heading calculation in decide.
	 */
	private static final Vector2 tmpVector = new Vector2();
	
	public Pedestrian2(VehicleSpawner.VehicleType vehicleType, TextureRegion[] frames, TickState tickState, VehicleRules ahead) {
		super(vehicleType, tickState, 2, false, ahead);
		this.frames = frames;
		
		// The origin is the centre of the first frame and the sprite is shifted by minus that
		// origin, so frames rotate about the actor's position; frames must have at least one
		// entry.
		final int xOrigin = frames[0].getRegionWidth() / 2;
		final int yOrigin = frames[0].getRegionHeight() / 2;
    	sprite = new ScalingImage(frames[0]);       
		sprite.setOrigin(xOrigin, yOrigin);
		sprite.setPosition(-xOrigin, -yOrigin);
    	actor.addActor(sprite);       
    	// A 12 by 12 rectangle with 6, 6 as its last two arguments; it matches the 0.6 by 0.6
    	// physics box built in detach at the 0.05 scale.
    	hitbox = new Rectangle(0, 0, 12, 12, 6, 6);

	}

	@Override
	public void enter(LaneSequence lane) {
		// Resets the tint and marks the hitbox for a refresh, so a reused pedestrian does not keep
		// a stale colour or position.
		ColorUtils.DEFAULT.pickInto(sprite.getColor());
		dirty = true;
		// The frame duration below is computed after super.enter so that it reads baseSpeed as
		// entering leaves it. A base speed of 0 gives 0.09 s per frame, 70 gives 0.07 s and 140
		// gives 0.05 s.
		super.enter(lane);
		
		// adjust framerate to speed
		frameDuration = 0.09f - (this.baseSpeed / 140f) * 0.04f;
	}
	
	@Override
	public float getBrakingMargin(){
		return getSpeedLimit();
	}

	@Override
	public void decide(float time){
		
		// The speed is captured before super.decide so that a change from moving to standing still
		// can be detected afterwards.
		final float decideSpeed = this.getSpeed();
		
		super.decide(time);
		
		if(this.getSpeed() == 0){
			// Frame 4 is drawn while standing, so frames needs at least five entries.
			frameIndex = 4;
			
			// if speed changed to 0, turn towards the last node of the next segment
			if(decideSpeed != 0 && MathUtils.randomBoolean()){
				final Road segment = this.getSegmentAt(1);
				if (segment != null){
					final TrafficNode node = segment.getLastNode();					
					this.setHeading(tmpVector.set(node).sub(this.getX(), this.getY()).angleRad());
				}
			}
		}else{
			// advance the walk animation
			frameTimer  += time;
			// The timer keeps its remainder rather than resetting, so with 0.07 s frames a timer
			// of 0.08 advances one frame and leaves 0.01. At most one frame advances per call.
			if(frameTimer >= frameDuration){
				frameIndex = (frameIndex + 1) % frames.length;
				frameTimer -= frameDuration;
			}
		}
		
	}
	
	@Override
	public void onSignal(final int signal, final RenderContext ctx){
		
		// Draws only while not removed: the batch colour is multiplied by the sprite tint, and the
		// region is rotated by the heading converted from radians to degrees.
		if(!this.isRemoved()){
			final Color color = this.sprite.getColor();
			final Color batch = ctx.getBatch().getColor();
			
			ctx.getBatch().setColor(batch.r * color.r, batch.g * color.g, batch.b * color.b, batch.a * 1f * color.a);
			final float heading = (float) Math.toDegrees(this.getHeading());

			final TextureRegion region = frames[frameIndex];
			ctx.getBatch().draw(region, sprite.getX(), sprite.getY(), sprite.getOriginX(),  sprite.getOriginY(),
					sprite.getWidth(),  sprite.getHeight(), 1f, 1f, heading);	
		}
	}
	
	@Override
	public void onRelease(final int signal, final RenderContext ctx) {
		
		// removed: draw a frame from the theme
		if(isRemoved()){			

			// A removed pedestrian is drawn with the theme frame chosen by startFrame, at that
			// region's own size rather than the sprite's.
			final Color color = this.sprite.getColor();
			final Color batch = ctx.getBatch().getColor();
			
			ctx.getBatch().setColor(batch.r * color.r, batch.g * color.g, batch.b * color.b, batch.a * 1f * color.a);
			final float heading = (float) Math.toDegrees(this.getHeading());

			final TextureRegion corpse = Theme.getInstance().textureRegionFrames05[this.startFrame];
			
			ctx.getBatch().draw(corpse, sprite.getX(), sprite.getY(), sprite.getOriginX(),  sprite.getOriginY(),
					corpse.getRegionWidth(),  corpse.getRegionHeight(), 1f, 1f, heading);
			
		}
		else {
			
			// A live pedestrian gets an overlay region offset by (4, 3) from the sprite, with its
			// width scaled by the view zoom and a fixed height of 6.
			ctx.beginOverlay();
			ctx.getBatch().draw(Theme.getInstance().textureRegion06, sprite.getX() + 4f, sprite.getY()+3f, 
					4 * ctx.getView().getZoom(), 6);
		}
	}
	
	@Override
	public Shape createSprite(boolean force) {
		
		if(this.isRemoved()){
			return super.createSprite(force);
		}else{
			
			// A forced call returns the hitbox as it is and leaves dirty set; only a normal call
			// moves it, sets its rotation to the negated heading and clears the flag.
			if(dirty && !force){
				hitbox.setX(this.getX());
				hitbox.setY(this.getY());
				hitbox.setRotation(-this.getHeading());
				dirty = false;
			}
			return hitbox;
		}
	}

	@Override
	public Shape getSprite(){
		if(this.isRemoved()){
			return super.getSprite();
		}else{
			// A hitbox is reported only when it is up to date and the pedestrian is enabled; after
			// any move, collision checks see an empty hitbox until createSprite runs again.
			if(!dirty && this.isEnabled()){
				return hitbox;
			}else{
				return Hitboxes.empty();
			}
		}
	}

	
	@Override
	public void updatePosition(final float frameTime) {
		
		final float oldX = this.getPosition().x;
		final float oldY = this.getPosition().y;
		
		if(this.isRemoved()){
			
			// follow the physics body
			if (this.body != null) {
				// The body position is divided by 0.05 to turn physics units back into game units,
				// so a body at x = 1.5 puts the front at x = 30.
				this.frontPosition.x = this.body.getTransform().getPosition().x / 0.05f;
				this.frontPosition.y = this.body.getTransform().getPosition().y / 0.05f;
				this.setHeading(this.body.getTransform().getRotation());
			}
			
			super.updatePosition(frameTime);
		}
		else{
			super.updatePosition(frameTime);
		}
		
		// update only on dirty
		if(!dirty){
			// Once dirty is set it stays set here; only createSprite clears it.
			dirty = (oldX != this.getPosition().x || oldY != this.getPosition().y);
		}
	}
	
	
	@Override
	public void detach(GameContext context){
		
		// Captured before super.detach, which may mark the pedestrian removed; a body is created
		// only on a detach from a live state.
		final boolean wasRemoved = this.isRemoved();
		
		// Forced so the hitbox is returned without refreshing it or clearing dirty.
		final Shape s2 = createSprite(true);
		
		super.detach(context);
		if(!wasRemoved && s2 != Hitboxes.empty()){
					
			// Dynamic body
			final BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			bodyDef.position.set(0f, 0f);
			bodyDef.linearDamping = 1.7f;
			// Velocity uses the same 0.05 scale as positions so the body keeps the pedestrian's
			// momentum.
			bodyDef.linearVelocity.x = velocity.x *  0.05f;
			bodyDef.linearVelocity.y = velocity.y *  0.05f;
			bodyDef.angularDamping = 2.5f;
			bodyDef.angularVelocity  = 0.0f;
			
			body = PhysicsWorldHolder.getInstance().getWorld().createBody(bodyDef);
			
			// Create a polygon shape
			final PolygonShape shape = new PolygonShape();
			// A box with 0.3 half-extents whose centre is offset 0.15 along the body's local x
			// axis.
			shape.setAsBox(0.3f, 0.3f, 
					new Vector2(0.15f, 0.0f), 
					0.0f);
			
			final FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.density = 1000f;
			fixtureDef.friction = 2.5f;
			fixtureDef.restitution  = 0.0f;
			// Box2D collides two fixtures only when each one's mask includes the other's category;
			// this fixture is category 2 and its mask admits only category 1.
			fixtureDef.filter.categoryBits = 2;
			fixtureDef.filter.maskBits = 1;

			body.createFixture(fixtureDef);			
			
			// Box2D copies the shape into the fixture, so the shape is disposed straight after
			// createFixture.
			shape.dispose();
			
			// set position
			body.setTransform(getX() * 0.05f, getY() * 0.05f, this.getHeading());			
		}
	}
	
	@Override
	public void finish(){
		if (body != null){
			final Body b = body;
			// The field is cleared before the body is destroyed so that updatePosition stops
			// reading a destroyed body.
			body = null;
			PhysicsWorldHolder.getInstance().getWorld().destroyBody(b);
		}
		super.finish();
	}
	
	@Override
	public boolean isAllowed() {
		return false;
	}
	
	@Override
	public float getSpacing() {
		return 2.0f;
	}

	@Override
	public float getBodyLength() {
		return 2.0f;
	}

	@Override
	public float getSpeedLimit() {
		return 1.0f;
	}	

	/** Same as {@link #advance}: a pedestrian just spawned takes its first step before it is added. */
	public void prepare() {
		advance();
	}

	/** The node the pedestrian walks to; while a node's observer is told of its arrival, that node. */
	public TrafficNode getCurrentNode() {
		return getTargetLink();
	}
}
