/*
 * Keeps a ring of 20 particles that are emitted at the element's position and drift away as a
 * fading trail. Every 0.09 s, update reuses the slot at mPointer for a new particle and advances
 * the pointer. Each active particle moves at a fixed speed of 160 units per second along the trail
 * angle, grows and spins. The draw pass fades each particle by how many slots it lies behind the
 * pointer. initialize lays out a complete trail at once, and setPlaying clears all the particles.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.List;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Trail of fading particles drawn behind the element.
 */
public class ParticleTrail extends Element {

	private float mMoveX = 160f;  
	private float mMoveY = 0f;  
	private float mAngle = 0f;
	private float mScale = 1f;
	
	private int mPointer = 0;
	private float mTick = 0f;
	private boolean mEnabled = true;

	private final Color mColor = new Color(1f, 1f, 1f, 1f);
	/**
	 * Ring buffer: mPointer is the next slot to overwrite, so the slot at the pointer always holds
	 * the oldest particle.
	 */
	private final Particle[] mParticles = new Particle[20];
	
	public ParticleTrail(Scene scene) {
		super(scene);

		for (int i = 0; i < mParticles.length; i++) {
			mParticles[i] = new Particle();
			mParticles[i].active = false;
		}
		
		setRenderMask(16);
	}

	@Override
	public void setPlaying(boolean playing) {
		// Emission is turned back on whatever the argument is, and every slot is cleared, so the
		// trail grows again from empty.
		mEnabled = true;
		
		for (int i = 0; i < mParticles.length; i++) {
			mParticles[i].active = false;
		}
	}

	private void layoutParticles() {
		
		mPointer = 0;
		
		// 20 slots × 0.09 s gives 1.8 s of drift. Slot i is placed as if it had been emitted (1 −
		// i/20) × 1.8 s ago: slot 0 at 1.8 s, 288 units out at scale 1 and angle 0, and slot 19 at
		// 0.09 s.
		float spacing = 0.09f * mParticles.length;
		
		for (int i = 0; i < mParticles.length; i++) {
			Particle particle = mParticles[i];
			float offset = (1 - (float) i / mParticles.length) * spacing;
			particle.posX = x + mMoveX * mScale * offset;
			particle.posY = y + mMoveY * mScale * offset;
			particle.rotation = GameUtils.nextFirstSample() * 360f;
			// The start size plus 0.6 × scale of growth per second of that age matches the growth
			// rate used in update.
			particle.size = randomOffset() + 0.6f * mScale * offset;
			particle.velocityX = mMoveX;
			particle.velocityY = mMoveY;
			particle.active = true;
		}
		
	}
	
	@Override
	public void initialize(GameContext context, List<TrafficNode> nodes, List<Road> roads) {
		
		super.initialize(context, nodes, roads);
		layoutParticles();
	}
	
	@Override
	public void update(float delta) {

		mTick += delta;
		
		// Only one slot is refilled per call, however large delta is, and mTick is reset to zero
		// rather than reduced, so any time beyond 0.09 s is dropped.
		if (mTick >= 0.09f) {
			
			Particle particle = mParticles[mPointer];
			if (mEnabled) {
				particle.size = randomOffset();
				particle.posX = x;
				particle.posY = y;
				particle.velocityX = mMoveX;
				particle.velocityY = mMoveY;
				particle.rotation = GameUtils.nextFirstSample() * 360f;
				particle.active = true;
			}
			else {
				// While emission is off, each slot goes dark as the pointer reaches it, so the
				// trail dies out within one full cycle.
				particle.active = false;
			}
			
			mPointer = (mPointer + 1) % mParticles.length;
			mTick = 0f;
		}
		
		for (int i = 0; i < mParticles.length; i++) {
			Particle particle = mParticles[i];
			
			if (particle.active) {
				particle.size += 0.6f * delta * mScale;
				particle.posX += particle.velocityX * delta * mScale;
				particle.posY += particle.velocityY * delta * mScale;
				// The spin is 50 degrees per second divided by the scale, so larger trails turn
				// more slowly.
				particle.rotation += 50f * delta / mScale;
			}
		}
	}

	/**
	 * Random start size of a particle, scaled.
	 */
	private float randomOffset() {
		// For example, a sample of 0.5 at scale 1 gives a start size of 0.115.
		return (0.1f + GameUtils.nextFirstSample() * 0.03f) * mScale;
	}

	public void setScale(float scale) {
		mScale = scale;
		updateBounds();
	}

	public void setTrailAngle(float angle) {
		mAngle = angle;
		// The angle is in radians, and the speed is always 160. An angle of 0 gives (160, 0), the
		// default velocity.
		mMoveX = (float) Math.cos(angle) * 160f;
		mMoveY = (float) Math.sin(angle) * 160f;
	}
	
	public float getAngle() {
		return mAngle;
	}
	
	public void drawParticles(RenderContext context) {
		
		context.setColor(mColor);
		
		for (int i = 0; i < mParticles.length; i++) {
			Particle particle = mParticles[i];
			
			if (particle.active) {
				particle.draw(context, i);
			}
		}
		
	}
	
	@Override
	public void drawShadow(RenderContext context) {
		drawParticles(context);
	}
	
	@Override
	public void updateBounds() {
		super.updateBounds();
		
		// The box spans x − 20 to x + 140 and y − 50 to y + 50, each multiplied by the scale.
		mBoundingBox.setBounds(getX() - 20f * mScale, getY() - 50f * mScale, 160f * mScale, 100f * mScale);
	}
	
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/* The events' names for the members above. */

	/** Starts the trail over, emitting, as setPlaying. */
	public void setActive(boolean active) {
		setPlaying(active);
	}

	/** In radians, as setTrailAngle. */
	public void setRotation(float angle) {
		setTrailAngle(angle);
	}

	/** While off, the trail dies out, as setEnabled. */
	public void setEmitting(boolean emitting) {
		setEnabled(emitting);
	}

	/** The level the trail is drawn on, as setLayer. */
	public void setCycleOffset(int level) {
		setLayer(level);
	}

	private class Particle {
		
		private boolean active;
		
		private float size;
		private float posX;
		private float posY;
		private float rotation;
		private float velocityX;
		private float velocityY;
		
		public void draw(RenderContext context, int index) {
			
			// This runs from 1 just after a slot is emitted down to 0 when the next one is due.
			float actualTick = (0.09f - mTick) / 0.09f;
			
			float delta;
			
			// The age is counted in slots behind the pointer. The newest slot (pointer − 1) gets 1
			// − actualTick, so it fades in from 0 over one tick. Older slots get 1 − age/20: age 2
			// gives about 0.9 to 0.95, and the oldest slot gives 0 to 0.05.
			if (mPointer > index) {
				delta = (mPointer - index) - actualTick;
			}
			else {
				delta = (mPointer - index) - actualTick + mParticles.length;
			}
			
			if (!(delta < 1f)) {
				delta = 1.0f - delta / mParticles.length;
			}
			
			if (delta > 0.0f) {
				context.setAlpha(delta);
				// The 70 × 70 texture is centred on the particle, with its origin at the centre,
				// and is scaled by size and rotated by rotation.
				context.getBatch().draw(Theme.getInstance().particleTexture, posX - 50f * 0.7f, posY - 50f * 0.7f, 50f * 0.7f, 50f * 0.7f, 100f * 0.7f, 100f * 0.7f, size, size, rotation);
			}
		}
	}
}
