/*
 * Places a sign that is tied to a set of roads and, during play, shows a blinking callout while
 * those roads carry traffic. update checks the sibling road of each tied road for an accumulated
 * count above zero. When that first holds, it adds the callout through the model; when it stops
 * holding, it removes the callout from the model's overlays. While the callout is shown, its
 * progress flips between 1 and 0 every quarter second. Tied roads are stored as ids: loadState
 * reads them, linkReferences must run afterwards to turn them into roads, and saveState writes the
 * ids of the roads that are currently linked.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Markable;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.lists.Identified;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.callout.Callout;

public class CrossingSign extends TexturedElement implements Markable {

	private static final long serialVersionUID = 163882388601280558L;

	private static final float BLINK_TIME = 0.25f;

	public static class IconType implements Identified {
		private final int id;
		private final TextureRegion texture;

		public IconType(int id, TextureRegion texture) {
			this.id = id;
			this.texture = texture;
		}

		@Override
		public int getId() {
			return id;
		}

		public TextureRegion getTexture() {
			return texture;
		}

		/** Same as {@link #getTexture}. */
		public TextureRegion getIcon() {
			return texture;
		}

	}

	private IconType mIconType;
	private int mTrainId[];

	private final Callout mFloatingIcon = new Callout();
	/**
	 * Seconds since the last blink flip; it only advances while the callout is shown.
	 */
	private float mTick = 0;
	private boolean mFull = true;
	private final List<Road> mTrainSegments = new ArrayList<>();
	private GameContext mModel;
	private boolean mVisible = false;
	private boolean mRenderConnections = false;

	public CrossingSign(Scene model) {
		super(model);
		setRenderMask(16);
		setIconType(0);
	}

	@Override
	public void update(float delta) {

		// mModel is set by attach, so update does nothing until then.
		if (mModel == null) {
			return;
		}

		if (mVisible) {
			mTick += delta;

			if (mTick >= BLINK_TIME) {
				// Subtracting keeps the remainder, so a tick of 0.3 flips once and carries 0.05
				// into the next cycle; each call flips at most once, even when delta spans several
				// periods.
				mTick -= BLINK_TIME;
				mFull = !mFull;
				mFloatingIcon.setProgress(mFull ? 1f : 0f);
			}
		}

		boolean shouldBeVisible = false;
		for (int i = 0; i < mTrainSegments.size(); i++) {
			Road segment = mTrainSegments.get(i).getSiblingRoad();
			if (segment != null) {
				if (segment.getAccumulatedCount() > 0) {
					shouldBeVisible = true;
					break;
				}
			}
		}

		if (shouldBeVisible != mVisible) {
			mVisible = shouldBeVisible;
			if (mVisible)
				mModel.add(mFloatingIcon);
			else
				mModel.getOverlays().remove(mFloatingIcon);
		}
	}

	@Override
	public void attach(GameContext model, List<TrafficNode> trafficNodes, List<Road> roads) {
		super.attach(model, trafficNodes, roads);

		this.mModel = model;

		// The callout is anchored at the sign's position with zero size and starts at progress 0;
		// mVisible is reset so the next update decides afresh whether to add it.
		mFloatingIcon.setTargetBounds(getX(), getY(), 0, 0);
		mFloatingIcon.setRegionWithColorAndHighlight(mIconType.getTexture(), new Color(1f, 0.5f, 0f, 0.4f), true);
		mFloatingIcon.setProgress(0f);

		mVisible = false;
	}

	@Override
	public TextureRegion getTexture() {
		return Theme.getInstance().crossingSignTexture;
	}

	@Override
	protected int defaultLayer(PropertyMap defaults) {
		return 1;
	}

	@Override
	public void drawShadow(RenderContext renderContext) {

		if (mRenderConnections) {
			for (int i = 0; i < mTrainSegments.size(); i++) {
				Road road = mTrainSegments.get(i);
				// The line goes to the middle node of each road: index 2 for both 5 and 4 nodes.
				RoadRenderer.drawConnection(renderContext, this, road.getNode(road.getNodeCount() / 2));
			}
		}

		if (!isPlaying()) {
			// The sign's own texture is drawn only while not playing.
			drawTexture(renderContext);
		}
	}

	@Override
	public boolean matchesLayer(int layer) {
		return true;
	}

	@Override
	public void loadState(IdMap<Integer> ids, PropertyMap propertyMap) {
		super.loadState(ids, propertyMap);
		int count = propertyMap.getInt("tc", 0);
		if (count > 0) {
			this.mTrainId = new int[count];
			for (int i = 0; i < count; i++) {
				// Missing entries default to -1.
				mTrainId[i] = propertyMap.getInt("tp" + i, -1);
			}
		} else {
			this.mTrainId = null;
		}
		setIconType(propertyMap.getInt("i", 0));
	}

	@Override
	public void linkReferences(IdMap<Integer> ids) {
		super.linkReferences(ids);
		mTrainSegments.clear();
		if (mTrainId != null && mTrainId.length > 0) {
			for (int i = 0; i < mTrainId.length; i++) {
				// Ids for which getIfInstanceOf gives null are skipped, so the list can be shorter
				// than the stored count.
				Road road = ids.getIfInstanceOf(mTrainId[i], Road.class);
				if (road != null) {
					mTrainSegments.add(road);
				}
			}
		}
	}

	@Override
	public void saveState(PropertyMap propertyMap) {
		super.saveState(propertyMap);
		// putIfChanged is given 0, the same default loadState uses for tc; the ids written are
		// those of the linked roads, not the raw loaded ids.
		propertyMap.putIfChanged("tc", mTrainSegments.size(), 0);
		for (int i = 0; i < mTrainSegments.size(); i++) {
			propertyMap.putLogged("tp" + i, mTrainSegments.get(i).getId());
		}
		propertyMap.putLogged("i", mIconType.getId());
	}

	@Override
	public void attach(Element element) {
		super.attach(element);
	}

	public void prune(GameContext model) {
		int i = 0;
		// The index advances only when nothing is removed, so the element that slides into slot i
		// is checked as well.
		while(i < mTrainSegments.size()) {
			Road road = mTrainSegments.get(i);
			if (road == null || !model.getRoads().contains(road)) {
				mTrainSegments.remove(i);
			} else {
				i++;
			}
		}
	}

	public int getIconId() {
		return mIconType.getId();
	}

	public void setIconType(int iconId) {
		// An unknown id falls back to the first decal, which keeps mIconType set for attach and
		// saveState; the constructor calls this so the field is filled from the start.
		mIconType = GameUtils.findInArrayById(ObjectCatalog.getInstance().decals, iconId);
		if (mIconType == null) {
			mIconType = ObjectCatalog.getInstance().decals[0];
		}
	}

	/** Same as {@link #setIconType}. */
	public void setType(int iconId) {
		setIconType(iconId);
	}

	/** Drops the linked roads the model no longer holds, as prune. */
	public void setContext(GameContext model) {
		prune(model);
	}

	public List<Road> getTrainSegments() {
		return mTrainSegments;
	}

	public List<Road> getConnectedNodes() {
		return getTrainSegments();
	}

	public void setRenderConnections(boolean active) {
		this.mRenderConnections = active;
	}
}
