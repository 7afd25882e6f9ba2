/*
 * Groups traffic signal nodes under one element that can be placed, saved and drawn in the editor.
 * The group holds node references at run time, but saves and loads them as node ids. loadState
 * stores those ids, and linkReferences must run after it to turn them back into nodes. toggleLight
 * adds or removes members, and starting or stopping play drops any node whose signal is disabled.
 * Moving the group refreshes its members' signals, and drawShadow can draw connection lines to
 * each signal's from and to nodes.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Markable;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * <p>
 * Group of traffic signal nodes.
 * </p>
 */
public class SignalGroup extends TexturedElement implements Markable {

	private static final long serialVersionUID = -7845597825128681644L;

	private final List<TrafficNode> mLights;
	/**
	 * Ids read by loadState and kept until linkReferences resolves them.
	 */
	private final List<Integer> mLightIds;
	
	public SignalGroup(Scene scene) {
		super(scene);
		this.mLights = new ArrayList<TrafficNode>();
		this.mLightIds = new ArrayList<Integer>();
		setRenderMask(0x10);
	}

	@Override
	public void setPlaying(boolean isPlaying) {
		super.setPlaying(isPlaying);
		// Runs on both entering and leaving play, dropping members whose signal has been disabled.
		removeDeadLights();
	}

	@Override
	public void update(float deltaTime) {
	}
	
	@Override
	public boolean matchesLayer(int layer) {
		return true;
	}
	
	@Override
	public TextureRegion getTexture() {
		return Theme.getInstance().signalGroupIcon;
	}

	@Override
	public void drawShadow(RenderContext context) {
		if (TrafficSettings.getInstance().isShowLightConnections()) {
			// Links from the group to each signal's targets
			for (int i = 0; i < mLights.size(); i++) {
				Body2 signal = mLights.get(i).getSignal();
				if (signal.getFromNode() != null) {
					RoadRenderer.drawConnection(context, this, signal.getFromNode());
				}
				if (signal.getToNode() != null) {
					RoadRenderer.drawConnection(context, this, signal.getToNode());
				}
			}
		}
		// The icon is always drawn while editing; in play only when the layer filter mask shares a
		// bit with the render level.
		if (!isPlaying() || (context.getLayerFilter().getMask() & getRenderLevel()) != 0) {
			drawTexture(context);
		}
	}
	
	@Override
	public void saveState(PropertyMap state) {
		super.saveState(state);
		// Saves a count under "lc" and one id per member under "l0", "l1" and so on; for two
		// lights that gives lc=2, l0 and l1.
		state.putLogged("lc", mLights.size());
		for (int i = 0; i < mLights.size(); i++) {
			state.putLogged("l" + i, mLights.get(i).getId());
		}
	}

	@Override
	public void loadState(IdMap<Integer> engine, PropertyMap state) {
		super.loadState(engine, state);
		mLightIds.clear();
		int count = state.getInt("lc", 0);
		for (int i = 0; i < count; i++) {
			// A missing entry is stored as -1 and then fails to resolve in linkReferences.
			mLightIds.add(state.getInt("l" + i, -1));
		}
	}

	@Override
	public void linkReferences(IdMap<Integer> engine) {
		super.linkReferences(engine);
		mLights.clear();
		for (int i = 0; i < mLightIds.size(); i++) {
			// Ids that no longer resolve to a TrafficNode are skipped, so the group may shrink
			// after loading.
			TrafficNode light = engine.getIfInstanceOf(mLightIds.get(i), TrafficNode.class);
			if (light != null) {
				mLights.add(light);
			}
		}
	}

	@Override
	public int getRenderLevel() {
		// Adds the 0x40 bit to the inherited level; drawShadow tests this value against the layer
		// filter.
		return super.getRenderLevel() | 0x40;
	}

	public boolean toggleLight(TrafficNode node) {
		int found = -1;
		for (int i = 0; i < mLights.size(); i++) {
			// Members are matched by id rather than by reference.
			if (mLights.get(i).getId() == node.getId()) {
				found = i;
				break;
			}
		}
		// Returns true if the node was added and false if it was removed.
		if (found != -1) {
			mLights.remove(found);
			return false;
		}
		else {
			mLights.add(node);
			return true;
		}
	}

	public List<TrafficNode> getLights() {
		return mLights;
	}

	public void removeDeadLights() {
		// The index advances only when a node is kept, because a removal shifts the next node into
		// the current index.
		for (int i = 0; i < mLights.size(); ) {
			if (!mLights.get(i).isSignalEnabled()) {
				mLights.remove(i);
			}
			else {
				i++;
			}
		}
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Only members with an enabled signal are refreshed when the group moves.
		for (int i = 0; i < mLights.size(); i++) {
			TrafficNode node = mLights.get(i);
			if (node.isSignalEnabled()) {
				node.getSignal().refresh();
			}
		}
	}
}
