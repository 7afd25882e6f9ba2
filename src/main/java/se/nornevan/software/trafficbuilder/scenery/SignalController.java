/*
 * Cycles through phases, each a list of lanes whose signals are toggled between red and not red.
 * setPlaying resets the cycle and, when the controller is enabled, starts phase 0. update then
 * adds to a tick and compares it with mTimeMax. It calls setPhase, which toggles lanes leaving the
 * old phase and turns on the new phase either at once or after that phase's delay. Active phases
 * are entered only when hasStalledLane finds a short queue. loadState reads lane ids only, and
 * linkReferences must follow it to resolve them into lanes.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.model.entity.Markable;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

public class SignalController extends TexturedElement implements Markable {

	private static boolean defaultEnabled = true;

	private float mTimeTick;
	private float mTimeMax;
	/**
	 * True while a phase's delay is being timed; setPlaying also sets it so that the first
	 * setPhase skips the old-phase step.
	 */
	private boolean mIsDelay;

	private static final long serialVersionUID = 4771842649781729094L;
	private List<Phase> mPhases = new ArrayList<Phase>();
	private int mPhase = -1;

	private boolean mEnabled = SignalController.defaultEnabled;

	// side UI:
	private Phase mRenderConnections = null;

	public SignalController(Scene scene) {
		super(scene);
		setRenderMask(16);
	}

	/**
	 * With no phases, setPhase(0) returns early and leaves mIsDelay set, which the first branch of
	 * update then consumes.
	 */
	@Override
	public void setPlaying(boolean isPlaying) {
		super.setPlaying(isPlaying);
		pruneAllPhases();
		mPhase = -1;
		if (isEnabled() && isPlaying) {
			mIsDelay = true;
			setPhase(0);
		}
	}

	@Override
	public void update(float delta) {
		// Retries phase 0 once after a start that found no phases.
		if (mIsDelay && mPhase == -1) {
			mIsDelay = false;
			setPhase(0);
			return;
		}
		if (!isEnabled()) {
			return;
		}
		mTimeTick += delta;
		if (mTimeTick >= mTimeMax) {
			mTimeTick = 0f;
			if (!mIsDelay) {
				int oldPhase = mPhase;
				// Tries the other phases in cyclic order; with four phases and mPhase 2 the order
				// is 3, 0, 1. An inactive phase is taken at once.
				for (int i = 1; i < mPhases.size(); i++) {
					int index = (mPhase + i) % mPhases.size();
					if (mPhases.get(index).isActive()) {
						// an active phase is only entered when one of its lanes has a queue
						if (hasStalledLane(mPhases.get(index))) {
							setPhase(index);
							break;
						}
						continue;
					}
					setPhase(index);
					break;
				}
				// no change
				if (mPhase == oldPhase) {
					// A zero limit makes the next update run this scan again, so a waiting active
					// phase is taken as soon as it qualifies.
					mTimeMax = 0f;
				}
			} else {
				// The delay has elapsed; setPhase re-enters the same phase to turn its lanes on
				// for the phase time.
				setPhase(mPhase);
			}
		}
	}

	/**
	 * The limit is the larger of 40 and 0.01 times the squared approach speed: speed 80 gives 64,
	 * and speed 50 gives 40.
	 */
	private boolean hasStalledLane(Phase phase) {
		for (int i = 0; i < phase.getLanes().size(); i++) {
			Body2 body = phase.getLanes().get(i).getSignal();
			if (body.hasQueue() && (body.getQueueLength() < 0.01f * body.getApproachSpeed() * body.getApproachSpeed() || body.getQueueLength() < 40f)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void drawShadow(RenderContext context) {
		if (mRenderConnections != null) {
			if (TrafficSettings.getInstance().isShowLightConnections()) {
				for (int i = 0; i < mRenderConnections.lanes.size(); i++) {
					Body2 body = mRenderConnections.lanes.get(i).getSignal();
					if (body.getFromNode() != null) {
						RoadRenderer.drawConnection(context, this, body.getFromNode());
					}
					if (body.getToNode() != null) {
						RoadRenderer.drawConnection(context, this, body.getToNode());
					}
				}
			}
		}
		// Always drawn while editing; while playing, drawn only in passes whose level mask shares
		// a bit with getRenderLevel.
		if (!isPlaying() || (context.getRenderPass().getLevelMask() & getRenderLevel()) != 0) {
			drawTexture(context);
		}
	}

	private void setPhase(int phase) {
		if (!mIsDelay && mPhase == phase) {
			return;
		}
		if (phase < 0 || phase >= mPhases.size()) {
			return;
		}
		// Old-phase lanes that are not red and are absent from the new phase are toggled; lanes
		// shared by both phases keep their state.
		if (!mIsDelay && mPhase >= 0 && mPhase >= 0 && mPhase < mPhases.size()) {
			Phase newPhase = mPhases.get(phase);
			Phase oldPhase = mPhases.get(mPhase);
			for (int i = 0; i < oldPhase.getLanes().size(); i++) {
				TrafficNode node = oldPhase.getLanes().get(i);
				if (!node.getSignal().isRed()) {
					if (!newPhase.getLanes().contains(node)) {
						node.getSignal().toggle();
					}
				}
			}
		}
		mPhase = phase;
		Phase newPhase = mPhases.get(mPhase);
		// A delay of 0.01 or less counts as none. Example: time 6 and delay 2 first time 2
		// seconds; update then calls back here, and the lanes turn on for 6 seconds.
		if (mIsDelay || newPhase.getDelay() <= 0.01f) {
			mTimeMax = newPhase.getTime();
			mTimeTick = 0f;
			for (int i = 0; i < newPhase.getLanes().size(); i++) {
				if (newPhase.getLanes().get(i).getSignal().isRed()) {
					newPhase.getLanes().get(i).getSignal().toggle();
				}
			}
			mIsDelay = false;
		} else {
			mTimeMax = newPhase.getDelay();
			mTimeTick = 0f;
			mIsDelay = true;
		}
	}

	@Override
	public int getRenderLevel() {
		return super.getRenderLevel() | 8;
	}

	@Override
	public TextureRegion getTexture() {
		return Theme.getInstance().signalControllerIcon;
	}

	public List<Phase> getPhases() {
		return mPhases;
	}

	public void pruneAllPhases() {
		for (int i = 0; i < mPhases.size(); i++) {
			mPhases.get(i).removeInvalidLanes();
		}
	}

	@Override
	public void saveState(PropertyMap modelMap) {
		super.saveState(modelMap);

		// For phase 1 the keys are p1t, p1d, p1s and p1c (time, delay, active, lane count), then
		// p1l0, p1l1 and so on for lane ids; pc holds the phase count.
		modelMap.putLogged("pc", mPhases.size());
		for (int i = 0; i < mPhases.size(); i++) {
			Phase phase = mPhases.get(i);
			modelMap.putLogged("p" + i + "t", phase.getTime());
			modelMap.putLogged("p" + i + "d", phase.getDelay());
			modelMap.putLogged("p" + i + "s", phase.isActive());
			modelMap.putLogged("p" + i + "c", phase.getLanes().size());
			for (int i2 = 0; i2 < phase.getLanes().size(); i2++) {
				modelMap.putLogged("p" + i + "l" + i2, phase.getLanes().get(i2).getId());
			}
		}

		modelMap.putIfChanged("e", mEnabled, defaultEnabled);
	}

	/**
	 * Missing keys fall back to time 6, delay 0 and lane id -1; lanes stay as ids until
	 * linkReferences runs.
	 */
	@Override
	public void loadState(IdMap<Integer> referenceMap, PropertyMap modelMap) {
		super.loadState(referenceMap, modelMap);
		int c = modelMap.getInt("pc", 0);
		for (int i = 0; i < c; i++) {
			Phase phase = new Phase();
			phase.setTime(modelMap.getFloat("p" + i + "t", 6));
			phase.setDelay(modelMap.getFloat("p" + i + "d", 0));
			phase.setActive(modelMap.getBoolean("p" + i + "s", phase.isActive()));
			int c2 = modelMap.getInt("p" + i + "c", 0);
			for (int i2 = 0; i2 < c2; i2++) {
				phase.laneIds.add(modelMap.getInt("p" + i + "l" + i2, -1));
			}
			mPhases.add(phase);
		}

		mEnabled = modelMap.getBoolean("e", defaultEnabled);
	}

	/**
	 * Ids that do not resolve to a TrafficNode, or whose signal is disabled, are dropped.
	 */
	@Override
	public void linkReferences(IdMap<Integer> referenceMap) {
		super.linkReferences(referenceMap);
		for (int i = 0; i < mPhases.size(); i++) {
			Phase phase = mPhases.get(i);
			for (int i2 = 0; i2 < phase.laneIds.size(); i2++) {
				TrafficNode trafficNode = referenceMap.getIfInstanceOf(phase.laneIds.get(i2), TrafficNode.class);
				if (trafficNode != null) {
					if (trafficNode.isSignalEnabled()) {
						phase.lanes.add(trafficNode);
					}
				}
			}
		}
	}

	public void setEnabled(boolean isEnabled) {
		this.mEnabled = isEnabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * drawShadow draws this phase's lane links; null draws none.
	 */
	public void setRenderConnections(Phase phase) {
		this.mRenderConnections = phase;
	}

	@Override
	public boolean matchesLayer(int layer) {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public int getLayer() {
		return 0;
	}

	/**
	 * A step of the cycle; active marks a phase that update enters only on demand.
	 */
	public static class Phase {
		
		private boolean active;
		private float delay = 0f;
		private float time = 6f;
		private List<TrafficNode> lanes = new ArrayList<TrafficNode>();

		// id's only used for reading, otherwise unmaintained
		private List<Integer> laneIds = new ArrayList<Integer>();

		public float getTime() {
			return time;
		}

		public void setTime(float time) {
			this.time = time;
		}

		public float getDelay() {
			return delay;
		}

		public void setDelay(float delay) {
			this.delay = delay;
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public List<TrafficNode> getLanes() {
			return lanes;
		}

		public void removeInvalidLanes() {
			// i advances only when a lane is kept, since remove shifts the next lane into slot i.
			for (int i = 0; i < lanes.size();) {
				if (!lanes.get(i).isSignalEnabled()) {
					lanes.remove(i);
				} else {
					i++;
				}
			}
		}

		/**
		 * Matches by id; returns true when the node was added and false when it was removed.
		 */
		public boolean toggleLane(TrafficNode trafficNode) {
			int match = -1;
			for (int i = 0; i < lanes.size(); i++) {
				if (lanes.get(i).getId() == trafficNode.getId()) {
					match = i;
					break;
				}
			}
			if (match != -1) {
				lanes.remove(match);
				return false;
			}
			lanes.add(trafficNode);
			return true;
		}
	}
}
