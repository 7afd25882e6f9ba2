/*
 * Runs one road vehicle: its sprite layers, its indicator and brake-lamp state, its per-pass
 * drawing and, once detached, its Box2D body. The constructor builds every image layer from a
 * RoadPiece. enter() resets per-trip state and tints before handing over to the superclass. tick()
 * advances the blink phase and the halted timer that the draw callbacks read. The dirty flag links
 * updatePosition, createSprite and getSprite: a moved vehicle reports an empty hitbox until
 * createSprite has placed the rectangle again. detach() creates a physics body; updatePosition
 * then follows that body, and finish() destroys it.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry2.Hitboxes;
import se.nornevan.software.trafficbuilder.geometry2.Rectangle;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.OscillatingActor;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.rules.VehicleRules;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SignalFlags;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;

public class VehicleActor extends Vehicle {
	/**
	 * Scratch objects shared by every instance, so their contents only hold within a single call.
	 */
	private static final Color tmpColor = new Color();
	private static final Vector2 tmpVector = new Vector2();

	/**
	 * Set in enter() to a sample minus 0.5. onSignal passes it to renderContext.isOutside to
	 * decide the flipped state.
	 */
	private float yawOffset;
	/**
	 * Written by onSignal and read by onTimer, so onTimer sees the value from the most recent
	 * onSignal call.
	 */
	private boolean flipped;

	/**
	 * Seconds since the vehicle last counted as halted. enter() starts it at 100 so the brake lamp
	 * is not lit on entry.
	 */
	private float stoppedTime;
	private boolean halted;

	private boolean indicatingLeft;
	private boolean indicatingRight;
	private boolean blinkOn;
	/**
	 * Time accumulated toward the next blink toggle. It only advances while at least one indicator
	 * is on.
	 */
	private float blinkTimer;
	/**
	 * Drawn per vehicle in enter(), so the blink rate differs between vehicles.
	 */
	private float blinkPeriod;
	/**
	 * True once the position has changed, or after enter()/markDirty(). It is cleared only by
	 * createSprite(false), and while it is set getSprite() returns the empty hitbox.
	 */
	private boolean dirty;
	/**
	 * Non-null only from a detach() that created a body until finish() destroys it.
	 */
	protected Body body;

	protected final Color tintPrimary = new Color();
	protected final Color tintSecondary = new Color();

	protected final RoadPiece piece;
	private final Shape hitbox;

	private final ScalingImage shadow;
	private final ScalingImage lampFront;
	private final ScalingImage lampFrontAlt;

	private final ScalingImage lampRear;
	private final ScalingImage lampRearAlt;
	private final ScalingImage brakeLamp;
	private final ScalingImage brakeLampAlt;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image stopGlow;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image rightBlinkLamp;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image leftBlinkLamp;
	private final ScalingImage reverseLamp;
	protected final SignalActor beacon;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image decal;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image leftBlinkGlow;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image rightBlinkGlow;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image nameplate;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image pulseGlow;

	public VehicleActor(VehicleType vehicleType, RoadPiece piece, TickState tickState, VehicleRules leader, int speedOffset) {
		super(vehicleType, tickState, speedOffset, piece.getKind(), leader);
		this.piece = piece;

		// The rotation pivot within the sprite is (pivotX, width/2) plus the piece's sprite
		// offset. Each layer uses it as its origin and is placed at its negation, so the pivot
		// lands on the parent actor's origin. For example, pivotX 20 and spriteOffsetX 2 give x1 =
		// 22: the image sits at -22 and rotates about its own pixel 22.
		final int width = piece.getPivotX();
		final int height = piece.getWidth() / 2;

		final int x1 = width + piece.getSpriteOffsetX();
		final int y1 = height + piece.getSpriteOffsetY();

		// Collision rectangle length × width, pivoting at the same point as the sprite layers.
		this.hitbox = new Rectangle(0, 0, piece.getLength(), piece.getWidth(), piece.getPivotX(), piece.getWidth() / 2);

		// Extra downward offsets: x2 for the rear lamps, and x3 (the piece height) for the brake
		// lamps and the beacon.
		final int x2 = piece.getLampHeight();
		final int x3 = piece.getHeight();

		{
			if(piece.getShadowRegion() != null) {
				shadow = new ScalingImage(piece.getShadowRegion());
				shadow.setOrigin(x1, y1);
				shadow.setPosition(-x1, -y1);
				actor.addActor(shadow);
			} else {
				shadow = null;
			}
		}

		{
			if(piece.getLampFrontRegion() != null) {
				lampFront = new ScalingImage(piece.getLampFrontRegion());
				lampFront.setOrigin(x1, y1);
				lampFront.setPosition(-x1, -y1);
				actor.addActor(lampFront);
			} else {
				lampFront = null;
			}
		}

		{
			if(piece.getLampFrontAltRegion() != null) {
				lampFrontAlt = new ScalingImage(piece.getLampFrontAltRegion());
				// The alt lamp is shifted by altOffsetX. Its origin moves left by the same amount
				// its position moves right, so rotation still happens about the actor's origin.
				lampFrontAlt.setOrigin(x1 - piece.getAltOffsetX(), y1);
				lampFrontAlt.setPosition(-x1 + piece.getAltOffsetX(), -y1);
				actor.addActor(lampFrontAlt);
			} else {
				lampFrontAlt = null;
			}
		}

		{
			if(piece.getLampRearRegion() != null) {
				lampRear = new ScalingImage(piece.getLampRearRegion());
				lampRear.setOrigin(x1, y1);
				lampRear.setPosition(-x1, -y1 - x2);
				actor.addActor(lampRear);
			} else {
				lampRear = null;
			}
		}

		{
			if(piece.getLampRearAltRegion() != null) {
				lampRearAlt = new ScalingImage(piece.getLampRearAltRegion());
				lampRearAlt.setOrigin(x1 - piece.getAltOffsetX(), y1);
				lampRearAlt.setPosition(-x1 + piece.getAltOffsetX(), -y1 - x2);
				actor.addActor(lampRearAlt);
			} else {
				lampRearAlt = null;
			}
		}

		{
			if(piece.hasBrakeLamp()) {
				brakeLamp = new ScalingImage(piece.getBrakeLampRegion());
				brakeLamp.setOrigin(x1, y1);
				brakeLamp.setPosition(-x1, -y1 - x3);
				actor.addActor(brakeLamp);
			} else {
				brakeLamp = null;
			}
		}

		{
			if(piece.hasBrakeLampAlt()) {
				brakeLampAlt = new ScalingImage(piece.getBrakeLampAltRegion());
				brakeLampAlt.setOrigin(x1 - piece.getAltOffsetX(), y1);
				brakeLampAlt.setPosition(-x1 + piece.getAltOffsetX(), -y1 - x3);
				actor.addActor(brakeLampAlt);
			} else {
				brakeLampAlt = null;
			}
		}

		{
			if(piece.getStopGlowRegion() != null) {
				stopGlow = new com.badlogic.gdx.scenes.scene2d.ui.Image(piece.getStopGlowRegion());
				stopGlow.setOrigin(x1, y1);
				stopGlow.setPosition(-x1, -y1 - 1);
				actor.addActor(stopGlow);
			} else {
				stopGlow = null;
			}
		}

		{
			if(piece.getRightBlinkRegion() != null) {
				rightBlinkLamp = new com.badlogic.gdx.scenes.scene2d.ui.Image(piece.getRightBlinkRegion());
				// Unlike the other layers, the right blink lamp uses a y origin of 0 and no y1
				// offset.
				rightBlinkLamp.setOrigin(x1, 0f);
				rightBlinkLamp.setPosition(-x1, -1);
				actor.addActor(rightBlinkLamp);
			} else {
				rightBlinkLamp = null;
			}
		}

		{
			if(piece.getLeftBlinkRegion() != null) {
				leftBlinkLamp = new com.badlogic.gdx.scenes.scene2d.ui.Image(piece.getLeftBlinkRegion());
				leftBlinkLamp.setOrigin(x1, y1);
				leftBlinkLamp.setPosition(-x1, -y1 - 1);
				actor.addActor(leftBlinkLamp);
			} else {
				leftBlinkLamp = null;
			}
		}

		{
			if(piece.getReverseLampRegion() != null) {
				reverseLamp = new ScalingImage(piece.getReverseLampRegion());
				reverseLamp.setOrigin(x1, y1);
				reverseLamp.setPosition(-x1, -y1 - 1);
				actor.addActor(reverseLamp);
			} else {
				reverseLamp = null;
			}
		}

		{
			if(piece.hasBeacon()) {
				beacon = piece.getBeacon().create();
				beacon.setOrigin(0f, 0f);
				beacon.setPosition(0f, -x3);
				actor.addActor(beacon);
			} else {
				beacon = null;
			}
		}

		{
			final com.badlogic.gdx.graphics.g2d.TextureRegion decalTextureRegion = piece.getDecalRegion();
			if(decalTextureRegion != null) {
				decal = new com.badlogic.gdx.scenes.scene2d.ui.Image(decalTextureRegion);
				// The decal is drawn at twice its region size. Its origin x and position x are
				// negatives of each other, so the origin lands on the actor's origin. With length
				// 40 and pivotX 20, the origin x is 4 - 20 = -16 and the position x is 16.
				decal.setSize(decalTextureRegion.getRegionWidth() * 2.0f, decalTextureRegion.getRegionHeight() * 2.0f);
				decal.setOrigin(2 * 2.0f - (piece.getLength() - piece.getPivotX()), (int)(decal.getHeight() / 2));
				decal.setPosition(-2 * 2.0f + (piece.getLength() - piece.getPivotX()), (int)(-decal.getHeight() / 2));
				actor.addActor(decal);
			} else {
				decal = null;
			}
		}

		{
			final com.badlogic.gdx.graphics.g2d.TextureRegion atlasTextureRegion = Theme.getInstance().glowRegion;

			leftBlinkGlow = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlasTextureRegion);
			leftBlinkGlow.setColor(Color.YELLOW);
			// A negative height makes the left glow extend to the opposite side from the right
			// glow, which has height +30. Positioning each glow at minus its origin puts that
			// origin on the actor's origin.
			leftBlinkGlow.setSize(piece.getLength() + 50, -30);
			leftBlinkGlow.setOrigin((leftBlinkGlow.getWidth() - piece.getPivotX()) / 2 - x1, -5f);
			leftBlinkGlow.setPosition(-leftBlinkGlow.getOriginX(), -leftBlinkGlow.getOriginY());
			actor.addActor(leftBlinkGlow);

			rightBlinkGlow = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlasTextureRegion);
			rightBlinkGlow.setColor(Color.YELLOW);
			rightBlinkGlow.setSize(piece.getLength() + 50, 30);
			rightBlinkGlow.setOrigin((rightBlinkGlow.getWidth() - piece.getPivotX()) / 2 - x1, 5f);
			rightBlinkGlow.setPosition(-rightBlinkGlow.getOriginX(), -rightBlinkGlow.getOriginY());
			actor.addActor(rightBlinkGlow);

			nameplate = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlasTextureRegion);
			nameplate.setColor(Color.RED);
			nameplate.setSize(50, piece.getWidth() + 30);
			nameplate.setOrigin(nameplate.getWidth() / 2 + piece.getPivotX(), (piece.getWidth() + 30) / 2);
			nameplate.setPosition(-nameplate.getOriginX(), -nameplate.getOriginY());

			// The alert pulse is not added to the actor. onMessage draws it at an explicit
			// position, and updatePosition advances it with act() while the vehicle brakes.
			final OscillatingActor glowingActor = new OscillatingActor(Theme.getInstance().alertRegion, 2f);
			glowingActor.setSize(23, 23);
			glowingActor.setOrigin(glowingActor.getWidth() / 2, glowingActor.getHeight() / 2);
			this.pulseGlow = glowingActor;
		}
	}

	/**
	 * The speed offset defaults to the part of the piece in front of the pivot, minus its spacing.
	 * For example, length 40, pivotX 20 and spacing 5 give 15.
	 */
	public VehicleActor(VehicleType vehicleType, RoadPiece piece, TickState tickState, VehicleRules leader) {
		this(vehicleType, piece, tickState, leader, piece.getLength() - piece.getPivotX() - piece.getSpacing());
	}

	@Override
	public void enter(LaneSequence sequence) {
		// Clears all state from the previous trip so a reused actor starts stopped-timer,
		// indicator and blink state afresh.
		this.halted = false;
		this.stoppedTime = 100f;

		this.indicatingLeft = false;
		this.indicatingRight = false;
		this.blinkOn = false;
		this.blinkTimer = 0f;
		this.blinkPeriod = 0.33f + 0.33f * GameUtils.nextFirstSample();
		this.yawOffset = GameUtils.nextFirstSample() - 0.5f;

		// The primary tint is filled before it is applied. If the piece has no primary tint, the
		// tinted lamps receive whatever tintPrimary already holds.
		if(piece.hasPrimaryTint())
			piece.fillPrimaryTint(tintPrimary);

		if(lampFront != null && piece.tintsFrontLamps())
			lampFront.setColor(tintPrimary);

		if(lampRear != null && piece.tintsRearLamps())
			lampRear.setColor(tintPrimary);

		if(brakeLamp != null) {
			if(piece.tintsBrakeLamps())
				brakeLamp.setColor(tintPrimary);
			// The brake-lamp drawable is reset on every entry, whether or not the lamp is tinted.
			brakeLamp.setDrawable(piece.getBrakeLampStyle());
		}

		// Alt lamps are recoloured only when the piece has a secondary tint. Otherwise they keep
		// their current colour.
		if(piece.hasSecondaryTint()) {
			piece.fillSecondaryTint(tintSecondary);

			if(lampFrontAlt != null && piece.tintsFrontLamps())
				lampFrontAlt.setColor(tintSecondary);

			if(lampRearAlt != null && piece.tintsRearLamps())
				lampRearAlt.setColor(tintSecondary);

			if(brakeLampAlt != null) {
				if(piece.tintsBrakeLamps())
					brakeLampAlt.setColor(tintSecondary);
				brakeLampAlt.setDrawable(piece.getBrakeLampAltStyle());
			}
		}

		if(beacon != null) {
			beacon.setEnabled(true);
			beacon.reset();
		}

		// The decal and the reverse lamp share the detail tint through the static scratch colour.
		// Its value is copied into each image's own colour.
		piece.fillDetailTint(tmpColor);

		if(decal != null)
			decal.getColor().set(tmpColor);

		if(reverseLamp != null)
			reverseLamp.getColor().set(tmpColor);

		// Forces getSprite() to return the empty hitbox until createSprite has positioned the
		// rectangle for the new trip.
		dirty = true;

		// Called last, so the superclass sees the reset state.
		super.enter(sequence);
	}

	@Override
	public void finish() {
		if(this.body != null) {
			// The field is cleared before the body is destroyed, so updatePosition never follows a
			// destroyed body.
			final Body body = this.body;

			this.body = null;
			PhysicsWorldHolder.getInstance().getWorld().destroyBody(body);
		}

		super.finish();
	}

	@Override
	public float getSpacing() {
		return piece.getSpacing();
	}

	@Override
	public float getBodyLength() {
		return piece.getPivotX();
	}

	@Override
	public float getBrakingMargin() {
		return piece.getLength();
	}

	@Override
	public float getSpeedLimit() {
		return piece.getLength();
	}

	@Override
	protected void scheduleNext() {
		if(shadow == null)
			return;
		final int xShadow1 = piece.getPivotX();
		final int yShadow1 = piece.getWidth() / 2;

		// Worked example: pivotX 20 and spriteOffsetX 2 give x2 = 22. With height 4 and a
		// multiplier of 1, the shadow lands at -22 + 3 plus the actor's x.
		final int x2 = xShadow1 + piece.getSpriteOffsetX();
		final int y2 = yShadow1 + piece.getSpriteOffsetY();

		// The shadow is shifted sideways in proportion to the vehicle's height
		shadow.setPosition(-x2 + signalPlan.getMultiplier() * (piece.getHeight() - 1) + actor.getX(), -y2 + 1 + actor.getY());

		super.scheduleNext();
	}

	@Override
	public void tick(float delta) {
		if(indicatingLeft || indicatingRight) {
			blinkTimer += delta;
			// The timer resets to zero rather than subtracting the period, so any excess delta
			// past the period is dropped.
			if(blinkTimer >= blinkPeriod) {
				blinkOn = !blinkOn;
				blinkTimer = 0f;
			}
		}

		if(beacon != null) {
			beacon.update(delta);
		}

		// A vehicle that is slowing, or moving at 0.15 or less, counts as halted. Its timer stays
		// at zero until it moves again, which keeps the brake lamp lit.
		halted = isSlowing() || getSpeed() <= 0.15f;
		if(halted)
			stoppedTime = 0f;
		else
			stoppedTime += delta;

		super.tick(delta);
	}

	@Override
	protected void onSegmentChange(Road previous, Road current) {
		super.onSegmentChange(previous, current);

		// Indicators come from the current segment's turn flags. If it signals no turn, the next
		// segment is checked. Both segments must carry SignalFlags, otherwise both indicators are
		// switched off.
		final Road next = getSegmentAt(1);
		boolean left = false;
		boolean right = false;

		if(current instanceof SignalFlags && next instanceof SignalFlags) {
			final SignalFlags currentFlags = (SignalFlags) current;
			left = currentFlags.isLeftTurn();
			right = currentFlags.isRightTurn();

			if(!left && !right) {
				final SignalFlags nextFlags = (SignalFlags) next;
				left = nextFlags.isLeftTurn();
				right = nextFlags.isRightTurn();
			}
		}

		setIndicators(left, right);
	}

	@Override
	public void onSignal(int signalNumber, RenderContext renderContext) {
		// prepareLight is called before each of the three layers even when that layer is absent.
		renderContext.prepareLight();
		if(brakeLampAlt != null)
			brakeLampAlt.draw(renderContext.getBatch(), 1f);

		renderContext.prepareLight();
		if(brakeLamp != null)
			brakeLamp.draw(renderContext.getBatch(), 1f);

		renderContext.prepareLight();
		if(beacon != null)
			beacon.draw(renderContext.getBatch(), 1f);

		// When flipped, the reverse lamp stops taking its tint from the parent, and onTimer draws
		// the decal.
		this.flipped = !renderContext.isOutside(yawOffset);
		if(reverseLamp != null)
			reverseLamp.setTintWithParent(!this.flipped);
	}

	@Override
	public void onTimer(int timerNumber, RenderContext renderContext) {
		// The decal is drawn at 60% alpha, and only when the last onSignal set flipped.
		if(decal != null && this.flipped)
			decal.draw(renderContext.getBatch(), 0.6f);
	}

	@Override
	public void onRelease(int pass, RenderContext renderContext) {
		if(renderContext.isShadowPass()) {
			if(shadow != null)
				shadow.draw(renderContext.getBatch(), renderContext.getShadowStyle().getAlpha());
		}

		// The blink glows are drawn on every pass while the lamp is in its on phase. They also
		// require the matching blink lamp image to exist.
		if(isBlinkingLeft() && leftBlinkLamp != null && leftBlinkGlow != null) {
			leftBlinkGlow.draw(renderContext.getBatch(), 1f);
		}

		if(isBlinkingRight() && rightBlinkLamp != null && rightBlinkGlow != null) {
			rightBlinkGlow.draw(renderContext.getBatch(), 1f);
		}

		if(renderContext.isHeadlightPass()) {
			if(lampFrontAlt != null) {
				renderContext.prepareLight();
				lampFrontAlt.draw(renderContext.getBatch(), 1f);
			}
			if(lampFront != null) {
				renderContext.prepareLight();
				lampFront.draw(renderContext.getBatch(), 1f);
			}
		}

		if(renderContext.isLightPass()) {
			// isBrakeLit keeps the stop glow on while halted and for 0.5 s after moving off.
			if(isBrakeLit() && stopGlow != null) {
				stopGlow.draw(renderContext.getBatch(), 1f);
			}

			if(isBlinkingLeft() && leftBlinkLamp != null) {
				leftBlinkLamp.draw(renderContext.getBatch(), 1f);
			}

			if(isBlinkingRight() && rightBlinkLamp != null) {
				rightBlinkLamp.draw(renderContext.getBatch(), 1f);
			}

			if(reverseLamp != null) {
				renderContext.prepareLight();
				reverseLamp.draw(renderContext.getBatch(), 1f);
			}
		}

		if(lampRearAlt != null) {
			renderContext.prepareLight();
			lampRearAlt.draw(renderContext.getBatch(), 1f);
		}

		if(lampRear != null) {
			// The rear lamp swaps between its night region on the headlight pass and its day
			// region otherwise, before each draw.
			lampRear.setDrawable(renderContext.isHeadlightPass() ? piece.getLampRearRegion() : piece.getLampRearDayRegion());
			renderContext.prepareLight();
			lampRear.draw(renderContext.getBatch(), 1f);
		}
	}

	@Override
	public void onMessage(RenderContext renderContext) {
		final boolean braking = isBraking();

		Vector2 ref = null;
		if(braking)
			ref = AngleMath.midpoint(getPosition(), getFrontPosition());

		if(braking) {
			pulseGlow.setPosition(ref.x - pulseGlow.getOriginX(), ref.y - pulseGlow.getOriginY() + -25f);
			pulseGlow.draw(renderContext.getBatch(), 1f);
		}
	}

	@Override
	public void updatePosition(float delta) {
		final float oldX = getPosition().x;
		final float oldY = getPosition().y;
		// After removal, the body's world-space transform drives the vehicle. Dividing by 0.05
		// undoes the pixel-to-world scale used in detach(), so a body at x = 3.0 maps to 60
		// pixels.
		if(this.isRemoved()) {
			if(this.body != null) {
				// Follow the physics body, converting from world units back to pixels
				this.frontPosition.x = this.body.getTransform().getPosition().x / 0.05f;
				this.frontPosition.y = this.body.getTransform().getPosition().y / 0.05f;
				float angle = this.body.getTransform().getRotation();
				setHeading(angle);

				// Only the leader rebuilds its position, as the front position plus its length
				// rotated by the body's angle.
				if(this.isLeader()) {
					tmpVector.set(this.length, 0f).rotateRad(angle);
					this.position.set(tmpVector).add(this.frontPosition);
				}
			}

			super.updatePosition(delta);
		} else {
			if(isBraking())
				pulseGlow.act(delta);
			super.updatePosition(delta);
		}

		// This only ever sets the flag. Clearing it is left to createSprite.
		if(!dirty)
			dirty = (oldX != getPosition().x) || (oldY != getPosition().y);
	}

	public void markDirty() {
		dirty = true;
	}

	@Override
	public Shape createSprite(boolean ignoreState) {
		// The hitbox is moved only when the position has changed and the caller does not ask to
		// ignore that state. The same rectangle instance is returned either way. The rotation is
		// the negated heading.
		if(dirty && !ignoreState) {
			hitbox.setX(getX());
			hitbox.setY(getY());
			hitbox.setRotation(-getHeading());

			dirty = false;
		}

		return hitbox;
	}

	@Override
	public Shape getSprite() {
		// Callers get the real hitbox only once it is current and the vehicle is running.
		// Otherwise they get the shared empty shape.
		if(!dirty && isRunning()) {
			return hitbox;
		} else {
			return Hitboxes.empty();
		}
	}

	@Override
	public void detach(GameContext gameContext) {
		// The removed state is read before super.detach so that a body is created only on the
		// first detach.
		final boolean removed = this.isRemoved();

		super.detach(gameContext);

		if(!removed) {
			if(this.createSprite(true) != Hitboxes.empty()) {
				// Hand the vehicle over to the physics world as a dynamic body
				final BodyDef bodyDef = new BodyDef();
				bodyDef.type = BodyDef.BodyType.DynamicBody;
				bodyDef.position.set(0f, 0f);
				bodyDef.linearDamping = 1.7f;
				// Velocities and positions are scaled by 0.05 from pixels to physics units.
				// updatePosition divides by the same factor.
				bodyDef.linearVelocity.x = this.velocity.x * 0.05f;
				bodyDef.linearVelocity.y = this.velocity.y * 0.05f;
				bodyDef.angularDamping = 2.5f;
				bodyDef.angularVelocity = 0f;

				this.body = PhysicsWorldHolder.getInstance().getWorld().createBody(bodyDef);

				final int width = piece.getLength();
				final int height = piece.getWidth();

				// width / 2 is integer division. The offset moves the box centre so that the pivot
				// sits at the body origin. For example, length 40 and pivotX 30 give -10 pixels,
				// which is -0.5 units.
				final float offset = width / 2 - piece.getPivotX();

				final PolygonShape polygonShape = new PolygonShape();
				polygonShape.setAsBox(width / 2 * 0.05f, height / 2 * 0.05f, new Vector2(offset * 0.05f, 0), 0f);

				final FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.shape = polygonShape;
				fixtureDef.density = 1000f;
				fixtureDef.friction = 2.5f;
				fixtureDef.restitution = 0f;
				fixtureDef.filter.categoryBits = 0x0001;
				// Category bit 1 with mask 3 means this fixture collides with fixtures in
				// categories 1 and 2.
				fixtureDef.filter.maskBits = 0x0003;

				this.body.createFixture(fixtureDef);

				// The fixture keeps its own copy of the shape, so the native shape can be freed
				// straight after createFixture.
				polygonShape.dispose();

				// The transform is set after the fixture exists, placing the body at the vehicle's
				// current pixel position and heading.
				this.body.setTransform(this.getX() * 0.05f, this.getY() * 0.05f, this.getHeading());
			}

			// Both indicators are switched on once detached.
			setIndicators(true, true);
		}
	}

	protected boolean isBlinkingLeft() {
		return indicatingLeft && blinkOn;
	}

	protected boolean isBlinkingRight() {
		return indicatingRight && blinkOn;
	}

	protected boolean isBrakeLit() {
		// For example, at 0.3 s after moving off the brake lamp is still lit, and at 0.5 s it goes
		// out.
		return halted || stoppedTime < 0.5f;
	}

	public void setIndicators(boolean left, boolean right) {
		// When the indicators were all off, the blink cycle restarts in its lit phase. If they
		// were already on, the running phase continues, so changing sides does not restart the
		// blink.
		if(!this.indicatingLeft && !this.indicatingRight) {
			this.blinkTimer = 0f;
			this.blinkOn = true;
		}

		this.indicatingLeft = left;
		this.indicatingRight = right;
	}
}
