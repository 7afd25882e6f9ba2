package se.nornevan.software.trafficbuilder.model.entity;

import java.util.List;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.ui.tools.Selector;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.Positioned;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.Observable;
import se.nornevan.software.trafficbuilder.world.geometry.Point;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.MutableBounds;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * A basic element in the map.
 */
public abstract class Element extends Point implements Observable, Positioned {

	private static final long serialVersionUID = 7484150246047270812L;

	/**
	 * Every element takes a fresh id when constructed. Loading may replace it through setId.
	 */
	private int mId = MapSerializer.allocateId();
	private boolean mIsOnScreen = true;
	private final Scene mType;
	protected final MutableBounds mBoundingBox = new MutableBounds(0f, 0f, 10f, 10f);
	private Segment[] mEditorPoints;
	private int mLayer = 0;
	private int mRenderMask = 0;

	/**
	 * Construct an element
	 *
	 * @param type Element type
	 */
	public Element(final Scene type) {
		this.mType = type;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public void setId(final int id) {
		mId = id;
	}

	@Override
	public boolean accepts(final Selector.Selection lane) {
		// Compared by identity. A lane with no car accepts any type.
		return super.accepts(lane) && (lane.getCar() == null || lane.getCar() == getType());
	}

	/** True if this element is on the specified layer. */
	@Override
	public boolean matchesLayer(final int layer) {
		return layer == getLayer();
	}

	/**
	 * Save element base.
	 */
	@Override
	public void saveState(final PropertyMap ref) {
		// The type may be null, as in Polyline. Then no type id is written.
		if (mType != null) {
			mType.addTypeId(ref);
		}
		ref.put("x", getX());
		ref.put("y", getY());
		ref.put("z", getLayer());
		setPool(ref);
	}

	/**
	 * Load base element.
	 */
	@Override
	public void loadState(final IdMap<Integer> idMap, final PropertyMap ref) {
		set(ref.getFloat("x", 0), ref.getFloat("y", 0));
		// -100 marks a missing "z" entry, and defaultLayer then decides. A stored layer of exactly
		// -100 is also treated as missing.
		final int layer = ref.getInt("z", -100);
		setLayer(layer == -100 ? defaultLayer(ref) : layer);
	}

	/**
	 * Returns the layer to place the object if not set.
	 */
	protected int defaultLayer(final PropertyMap ref) {
		// Subclasses override this to pick a layer for maps saved without one.
		return 0;
	}

	public int getLayer() {
		return mLayer;
	}

	public void setLayer(final int layer) {
		this.mLayer = layer;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	public Scene getType() {
		return mType;
	}

	protected void setEditorPoints(final Segment... points) {
		mEditorPoints = points;
	}

	public Segment[] getEditorPoints() {
		// Falls back to a one-entry array holding this element. The same array is returned on
		// later calls.
		if (mEditorPoints == null) {
			mEditorPoints = new Segment[] {
				this
			};
		}
		return mEditorPoints;
	}

	public void drawShadow(final RenderContext context) {
	}

	public void drawBody(final RenderContext context) {
	}

	public void drawTop(final RenderContext context) {
	}

	public void drawOverlay(final RenderContext context) {
	}

	public void drawEffects(final RenderContext context) {
	}

	@Override
	public int getRenderLevel() {
		return 2;
	}

	/** The render levels of this element as bits, as getRenderLevel. */
	public int getLayerMask() {
		return getRenderLevel();
	}

	public void drawDebug(final RenderContext context) {
		// not implemented
	}

	/** Sets the drawing scale of elements that have one; does nothing here. */
	public void setScale(final float scale) {
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	public boolean isOnScreen() {
		return mIsOnScreen;
	}

	/** Update on screen status. */
	public void updateVisibility(final float left, final float top, final float width, final float height) {
		// The base getBounds returns null. Without bounds from a subclass, mIsOnScreen keeps its
		// last value, which starts as true.
		if (getBounds() != null) {
			mIsOnScreen = getBounds().overlaps(left, top, width, height);
		}
	}

	public void setRenderMask(final int renderMask) {
		mRenderMask = renderMask;
	}

	@Override
	public void linkReferences(final IdMap<Integer> objects) {
	}

	public void attach(final Element other) {
	}

	/**
	 * An element released after editing hands its settings to this one, its type's template, as
	 * attach.
	 */
	public void release(final Element other) {
		attach(other);
	}

	public abstract void setPlaying(boolean isPlaying);

	/**
	 * Return element bounding box.
	 *
	 * @return Bounding box
	 */
	public Bounds getBounds() {
		// Null means no bounds. updateVisibility then leaves the on-screen flag untouched.
		return null;
	}

	public void reset() {
		// not implemented
	}

	public void resolveLinks(
			final GameContext context,
			final List<TrafficNode> nodes,
			final List<Road> segmentList) {
		initialize(context, nodes, segmentList);
	}

	/** The level compiler's name for resolveLinks. */
	public void compileWith(final GameContext context, final List<TrafficNode> nodes, final List<Road> segmentList) {
		resolveLinks(context, nodes, segmentList);
	}

	/*
	 * Subclasses resolve their links under several names; each calls the next, so resolveLinks
	 * reaches an override under any of them: initialize, refreshLinks, build, attach.
	 */
	public void initialize(final GameContext context, final List<TrafficNode> nodes, final List<Road> segmentList) {
		refreshLinks(context, nodes, segmentList);
	}

	public void refreshLinks(final GameContext context, final List<TrafficNode> nodes, final List<Road> segmentList) {
		build(context, nodes, segmentList);
	}

	public void build(final GameContext context, final List<TrafficNode> nodes, final List<Road> segmentList) {
		attach(context, nodes, segmentList);
	}

	public void attach(final GameContext context, final List<TrafficNode> nodes, final List<Road> segmentList) {
	}
}
