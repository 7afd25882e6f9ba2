/*
 * Models a barrier gate on a road segment that opens for a vehicle that has waited at a stop node
 * in front of it. build places that node and two pole positions, and installs an observer on the
 * node. The observer's enter and exit callbacks and update drive a small state machine: 0 closed,
 * 1 opening, 2 open, 3 vehicle passing, 4 closing. Each change in bar angle rebuilds the bar and
 * shadow vertex arrays, which the draw passes then render. Nothing runs until build has succeeded,
 * and setPlaying resets the gate to closed.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Drawable;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.SegmentAttachment;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleActor;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Barrier gate that opens for vehicles that have waited at its stop node.
 */
public class CrossingGate extends TexturedElement implements Drawable {

	/**
	 * One scratch vector shared by every gate; applyProgress and updateShadow each overwrite it
	 * before use, so its value means nothing between calls.
	 */
	private static final Vector2 tmpVector = new Vector2();
	
	private static final Color colorIdle = Color.RED;
	private static final Color colorActive = Color.GREEN;
	
	/**
	 * Holds the attached segment; save, load, link, bounds and reset all go through it.
	 */
	private final SegmentAttachment mSegmentEffectHelper = new SegmentAttachment(this);
	/**
	 * Node in front of the gate where vehicles wait; build sets it and installs the observer on
	 * it.
	 */
	private TrafficNode mVehicleStop;
	/**
	 * The passer's distance from the stop node in the previous update; state 3 uses it to see
	 * whether the vehicle is still moving away.
	 */
	private float mLastPasserDst;
	private Vector2 mPole2Position;
	private float mAngle;
	private Vector2 mPole1Position;
	/**
	 * 0 closed, 1 opening, 2 open, 3 vehicle passing, 4 closing.
	 */
	private int mState;
	/**
	 * Last progress passed to applyProgress, from 0 (closed) to 1 (open); updateShadow rebuilds
	 * the shadow from it.
	 */
	private float mProgress;
	/**
	 * Shadow count recorded when the shadow was last rebuilt; drawFront compares it with the
	 * current shadow state.
	 */
	private int mShadowId;
	private TickState mShadows;
	private float mTick;

	/**
	 * False until build finds a usable segment; update and the draw passes do nothing while it is
	 * false.
	 */
	private boolean mSuccessfulBuild;
	
	private final VehicleTracker mLastVehiclePasser;
	private final VehicleTracker mLastVehicleStopper;

	/**
	 * Vertex arrays for the bar and its shadow; applyProgress and updateShadow fill them and the
	 * draw passes only render them.
	 */
	private final float[] mGate = RoadRenderer.createVertices();
	private final float[] mGateShadow = RoadRenderer.createVertices();
	
	private boolean mVisible;
	private float mStopTime;
	
	/**
	 * Installed on the stop node by build, so it receives the callbacks for vehicles at that node.
	 */
	private final VehicleObserver mVehicleNodeInjector = new VehicleObserver() {

		@Override
		public void enter(Vehicle vehicle) {
			// Only a leader switches the gate to state 3, whatever state it is in, and becomes the
			// vehicle whose departure is watched.
			if (vehicle.isLeader()) {
				mLastVehiclePasser.track(vehicle);
				if (vehicle instanceof VehicleActor) {
					((VehicleActor) vehicle).setIndicators(false, false);
				}
				// With MAX_VALUE the first state-3 update can never pass the "moving away" test,
				// so it only records a starting distance.
				mLastPasserDst = Float.MAX_VALUE;
				mState = 3;
			}
		}

		@Override
		public void exit(Vehicle vehicle) {
			// Re-tracks only when the vehicle changes, so the same vehicle leaving again keeps the
			// existing tracker.
			if (!mLastVehicleStopper.isValid() || mLastVehicleStopper.getVehicle() != vehicle) {
				mLastVehicleStopper.track(vehicle);
			}
	
			// The wait must be strictly longer than the stop time: with the default 3, a vehicle
			// that waited 3.2 starts opening from state 0, or becomes the passer if the gate is
			// already open.
			if (vehicle.getWaitTime() > mStopTime) {
				if (mState == 0) {
					mTick = 0;
					mState = 1;
				}
				else if (mState == 2) {
					mLastVehiclePasser.track(vehicle);
				}
			}
		}

		@Override
		public void remove(Vehicle vehicle) {
		}
		
		@Override
		public boolean isFull() {
			return false;
		}
		
		@Override
		public boolean isEmpty() {
			return false;
		}
	
		@Override
		public boolean contains(Vehicle vehicle) {
			// Every vehicle except the tracked passer is reported as contained; with no valid
			// passer, every vehicle is.
			if (mLastVehiclePasser.isValid()) {
				return vehicle != mLastVehiclePasser.getVehicle();
			}
			return true;
		}
		
		@Override
		public boolean hasVehicles() {
			return false;
		}
	};
	
	/**
	 * Build a crossing gate for the specified scene.
	 * @param context
	 */
	public CrossingGate(Scene context) {
		super(context);
		this.mPole1Position = new Vector2();
		this.mPole2Position = new Vector2();
		this.mState = 0;
		this.mTick = 0;
		this.mLastVehiclePasser = new VehicleTracker();
		this.mLastVehicleStopper = new VehicleTracker();
		this.mVisible = true;
		// Seconds a vehicle must wait before the gate reacts; saved under "ti" and copied by
		// attach.
		this.mStopTime = 3f;
	}
	
	@Override
	public void update(float delta) {
		if (!mSuccessfulBuild) {
			return;
		}
	
		switch (mState) {
			case 1: // Gate opening
				mTick += delta;
				if (mTick >= 1f) {
					mTick = 1f;
					mState = 2;
				}
				
				// Opening and closing each take one second of summed deltas; with delta 0.25,
				// progress goes 0.25, 0.5, 0.75, 1 and the fourth update switches to state 2.
				applyProgress(mTick / 1f);
				break;
			case 3: // Vehicle passing
				// the last passer has cleared once it is farther away than its body length and still moving away
				if (mLastVehiclePasser.isValid()) {
					// Distance from the passer's front to the stop node.
					float dist = mLastVehiclePasser.getVehicle().getFrontPosition().dst(mVehicleStop);
					if (dist > mLastVehiclePasser.getVehicle().getBodyLength() && dist > mLastPasserDst) {
						mTick = 0;
						mState = 4;
					}
					else {
						mLastPasserDst = dist;
					}
					break;
				}
				// No valid passer to watch, so closing starts at once.
				mTick = 0;
				mState = 4;
				break;
			case 4: // Time to close again
				mTick += delta;
				if (mTick >= 1f) {
					mTick = 1f;
					mState = 0;
				}
				// Progress falls from 1 to 0 while closing, whatever progress the bar had before.
				applyProgress((1 - mTick/1f));
				break;
			default: // Idle
				break;
		}
	}
	
	private void applyProgress(float progress) {
		if (!mVisible) {
			return;
		}
		// The bar end swings on a quarter circle. At progress 0, x is 0.8 and y is 0, so the end
		// lies 80% of the way from pole 1 to pole 2. At progress 1, x is 0 and y is 1, so the end
		// sits above pole 1, 5 units higher.
		double radians = progress * Math.PI / 2.0;
		float x = ((float)Math.cos(radians) * .8f);
		float y = ((float)Math.sin(radians) * 1f);
		Vector2 delta = tmpVector.set(mPole2Position).sub(mPole1Position);
		delta.scl(x).add(mPole1Position);
		RoadRenderer.buildLine(Color.BLACK,
				mPole1Position.x, mPole1Position.y - 4f,
				delta.x, delta.y - 4f - 5 * y,
				2f, Theme.getInstance().gateBarRegion, mGate);
		this.mProgress = progress;

		updateShadow();
	}
	
	private void updateShadow() {
		if (mShadows == null || !mVisible) {
			return;
		}
		// Records which shadow state this geometry was built for, so drawFront rebuilds only when
		// that state changes.
		mShadowId = mShadows.getCount();
		
		float x = ((float)Math.cos(mProgress * Math.PI / 2.0) * .8f);
		float y = ((float)Math.sin(mProgress * Math.PI / 2.0) * 1f);
		Vector2 delta = tmpVector.set(mPole2Position).sub(mPole1Position);
		delta.scl(x).add(mPole1Position);
		// The shadow is shifted sideways by the shadow multiplier, 4 units at the pole and up to 8
		// at the raised bar end as y rises.
		RoadRenderer.buildLine(Color.BLACK,
				mPole1Position.x + 4f * mShadows.getMultiplier(), mPole1Position.y,
				delta.x + (4f + y*4) * mShadows.getMultiplier(), delta.y,
				2f, Theme.getInstance().gateBarShadowRegion, mGateShadow);
	}
	
	@Override
	public boolean matchesLayer(int layer) {
		return mSegmentEffectHelper.isAttachedTo(layer);
	}
	
	@Override
	public void drawBack(Batch batch, float deltaTime, RenderContext context) {
	}
	
	@Override
	public void drawShadowPass(Batch batch, float deltaTime, RenderContext context) {
		// Outside play the editor icon is drawn instead of the gate.
		if (!isPlaying()) {
			drawTexture(context);
			return;
		}
		if (!mSuccessfulBuild || !mVisible || mVehicleStop == null) {
			return;
		}
		context.useSpriteBatch();
		TextureRegion region = Theme.getInstance().gatePoleRegion;
		batch.draw(region, mPole1Position.x - region.getRegionWidth() / 2, mPole1Position.y - 4f - 3f, region.getRegionWidth(), 7f);
		context.usePolygonBatch();
		RoadRenderer.drawVertices(batch, 0, 0, mGate, Theme.getInstance().gateBarRegion);
	}

	@Override
	public void drawFront(Batch batch, float deltaTime, RenderContext context) {
		if (!isPlaying()) {
			return;
		}
		if (!mSuccessfulBuild || mVehicleStop == null || !mVisible) {
			return;
		}
		
		context.beginShadows();
		context.useSpriteBatch();
		batch.draw(Theme.getInstance().poleShadowRegion, mPole1Position.x, mPole1Position.y - 3f,
				4f * context.getShadows().getMultiplier(), 3f);

		// Takes the context's shadow state and rebuilds the shadow vertices only when it has
		// changed since the last rebuild.
		if (context.getShadows().differsFrom(mShadowId)) {
			mShadows = context.getShadows();
			updateShadow();
		}
		
		RoadRenderer.drawVertices(batch, 0, 0,
				mGateShadow,
				Theme.getInstance().gateBarShadowRegion);
		// The marker is green while the gate is open or a vehicle is passing (states 2 and 3), and
		// red otherwise.
		batch.setColor(isClosing() ? colorActive : colorIdle);
		batch.draw(Theme.getInstance().stateMarkerRegion, mPole1Position.x - 25f, mPole1Position.y - 25f, 50f, 50f);
	}
	
	@Override
	public void drawHighlight(Batch batch, float deltaTime, RenderContext context) {
		if (!isPlaying()) {
			return;
		}
		if (!mSuccessfulBuild || mVehicleStop == null || !mVisible) {
			return;
		}
		context.useSpriteBatch();
		batch.setColor(isClosing() ? colorActive : colorIdle);
		batch.draw(Theme.getInstance().stateIconRegion, mPole1Position.x - 10f, mPole1Position.y - 10f - 4f, 20f, 20f);
	}
	
	@Override
	public void dispose() {
		// Unused
	}

	@Override
	public TextureRegion getTexture() {
		return Theme.getInstance().crossingGateIcon;
	}

	@Override
	public void setPlaying(boolean flag) {
		super.setPlaying(flag);
		// Forgets tracked vehicles from the previous session, so stale references cannot drive the
		// state machine.
		mLastVehiclePasser.track(null);
		mLastVehicleStopper.track(null);
		// Reset to the closed gate
		mState = 0;
		applyProgress(0f);
		// Clears the recorded shadow id so the next drawFront comparison is made against a fresh
		// value.
		mShadowId = -1;
	}

	@Override
	public void build(GameContext context, List<TrafficNode> nodes, List<Road> segments) {
		super.build(context, nodes, segments);
		// Cleared first, so a failed rebuild leaves the gate inert instead of keeping the old
		// geometry.
		mSuccessfulBuild = false;
		
		// No segment - no build
		if (getSegment() == null) {
			return;
		}
		
		// These segments cannot hold a gate
		if (getSegment().isMerge() || getSegment().isBlocking() || getSegment().isHovered()) {
			return;
		}
		
		// Node where vehicles stop in front of the gate
		mVehicleStop = CurveBuilder.findNodeAtDistance(getSegment(), -1f, 30f, true);
		mVehicleStop.setBehaviourInjector(mVehicleNodeInjector);
	
		// Direction at the stop node in degrees; the poles are set at plus and minus 90 degrees
		// from it.
		mAngle = (float) Math.toDegrees(CurveBuilder.getAngle(mVehicleStop));
		
		// Poles on both sides of the lane
		mPole1Position.set(mVehicleStop.getSegment().getWidth() * .5f, 0f).rotate(mAngle + 90f).add(mVehicleStop);
		mPole2Position.set(mVehicleStop.getSegment().getWidth() * .5f, 0f).rotate(mAngle - 90f).add(mVehicleStop);
		mAngle += 90f;

		// The bar starts closed at progress 0, matching state 0.
		applyProgress(0f);
		mState = 0;
		mShadowId = -1;
		mSuccessfulBuild = true;
	}
	
	@Override
	public void saveState(PropertyMap context) {
		mSegmentEffectHelper.saveState(context);
		// Only visibility and stop time are saved here; the segment is saved by the attachment
		// helper.
		context.putLogged("v", mVisible);
		context.putLogged("ti", mStopTime);
		super.saveState(context);
	};
	
	@Override
	public void loadState(IdMap<Integer> engine, PropertyMap state) {
		mSegmentEffectHelper.loadState(state);
		// Missing keys keep the current values.
		mVisible = state.getBoolean("v", mVisible);
		mStopTime = state.getFloat("ti", mStopTime);
		super.loadState(engine, state);
	};

	@Override
	public void linkReferences(IdMap<Integer> engine) {
		mSegmentEffectHelper.restoreSegment(engine);
		super.linkReferences(engine);
	}
	
	@Override
	public void updateBounds() {
		super.updateBounds();
		mSegmentEffectHelper.getPosition(this);
	}

	public Road getSegment() {
		return mSegmentEffectHelper.getSegment();
	}
	@Override
	public void setSegment(Road segment) {
		this.mSegmentEffectHelper.setSegment(segment);
	}

	public boolean isVisible() {
		return mVisible;
	}
	public void setVisible(boolean visible) {
		this.mVisible = visible;
	}

	/**
	 * True in the open and passing states; this chooses the green marker colour.
	 */
	private boolean isClosing() {
		return mState == 2 || mState == 3;
	}

	public float getStopTime() {
		return mStopTime;
	}
	public void setStopTime(float stopTime) {
		this.mStopTime = stopTime;
	}

	@Override
	public void reset() {
		super.reset();
		mSegmentEffectHelper.detach();
	}
	
	@Override
	public void attach(Element other) {
		super.attach(other);
		// Copies stop time and visibility when attached to another gate.
		if (other instanceof CrossingGate) {
			CrossingGate gate = (CrossingGate) other;
			setStopTime(gate.getStopTime());
			setVisible(gate.isVisible());
		}
	}

}
