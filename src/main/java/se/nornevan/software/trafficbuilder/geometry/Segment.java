package se.nornevan.software.trafficbuilder.geometry;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.ui.tools.Selector;

public abstract class Segment extends Vector2 {

	private static final long serialVersionUID = 8667784048647948097L;

	/**
	 * Called after the segment was moved or changed. Subclasses hook in under several names; each
	 * link calls the next, so one call reaches an override under any of them: update,
	 * updateBounds, onMoved, refresh, onChanged, rebuild.
	 */
	public void update() {
		updateBounds();
	}

	public void updateBounds() {
		onMoved();
	}

	public void onMoved() {
		refresh();
	}

	protected void refresh() {
		onChanged();
	}

	protected void onChanged() {
		rebuild();
	}

	public void rebuild() {
	}

	/**
	 * The render levels this segment belongs to, as bits; it is drawn and picked while a level
	 * shares a bit with the current mask.
	 */
	public int getRenderLevel() {
		return 1;
	}

	/** Plain segments are not picked by the editor; handles and elements say so themselves. */
	public boolean isSelectable() {
		return false;
	}

	public boolean acceptsSelection(Selector.Selection selection) {
		return accepts(selection);
	}

	public boolean accepts(Selector.Selection selection) {
		return matchesSelection(selection);
	}

	/** Whether the editor's pickers may pick this segment under the given selection. */
	public boolean matches(Selector.Selection selection) {
		return acceptsSelection(selection);
	}

	/** Draws the editor handle. Subclasses add to it under draw or drawState. */
	public void draw(RenderContext renderContext) {
		drawState(renderContext);
	}

	public void drawState(RenderContext renderContext) {
		drawHandle(renderContext);
	}

	/** Draws the editor handle while it is hovered. */
	public void drawHighlighted(RenderContext renderContext) {
		drawHover(renderContext);
	}

	public int getMask() {
		// Matches any selection index with a bit other than 4 set. An index of 4 fails, and 6
		// passes.
		return ~4;
	}

	public void drawHandle(RenderContext renderContext) {
		// The size is 16/zoom, capped at 20. Zoom 2 gives 8, and zoom 0.5 would give 32 but is
		// capped to 20.
		float size = Math.min(16f / renderContext.getZoom(), 20f);
		float offset = size / 2f;
		
		renderContext.getBatch().setColor(0.2f, 0.2f, 0.2f, 0.5f);
		renderContext.getBatch().draw(Theme.getInstance().textureRegion15, x - offset, y - offset, size, size);
	}

	public void drawHover(RenderContext renderContext) {
		float size = Math.min(16f / renderContext.getZoom(), 20f) * renderContext.getHoverScale();
		float offset = size / 2f;

		renderContext.getBatch().draw(Theme.getInstance().textureRegion15, x - offset, y - offset, size, size);
	}

	public void drawLine(com.badlogic.gdx.graphics.g2d.Batch batch, Segment other) {
		float selectionWidth = 20;
		RoadRenderer.drawRoadSegment(batch, x, y, other.x, other.y, selectionWidth, Theme.getInstance().textureRegion15);
	}

	public void translate(float xPos, float yPos) {
		x += xPos;
		y += yPos;
	}

	public boolean matchesSelection(Selector.Selection found) {
		// The end index is checked only for enabled selections.
		if (found.isEnabled()) {
			if (!accepts(found.getEndIndex())) {
				return false;
			}
		}

		int mask = getMask();
		int selectionBits = found.getIndex();
		return (selectionBits & mask) != 0;
	}

	public boolean accepts(int endIndex) {
		return true;
	}

	public boolean isMoveable() {
		return false;
	}

	/* The editor tools' names for placing a handle. */

	/** Moves this handle onto the target, as SegmentProxy does. */
	public void setTarget(Vector2 target) {
		set(target);
	}

	public void setPosition(Vector2 position) {
		set(position);
	}

	public void setPosition(float x, float y) {
		set(x, y);
	}

	/** Places this handle at the point and returns it. */
	public Segment createAt(float x, float y) {
		set(x, y);
		return this;
	}

	/** Moves this handle onto the point, such as the connector between two other handles. */
	public void attach(Vector2 point) {
		set(point);
	}

	/** Whether this segment is picked on the given layer, as accepts. */
	public boolean matchesLayer(int layer) {
		return accepts(layer);
	}

	/** The map view's name for {@link #matches}: whether this handle is drawn under the selection. */
	public boolean isSelectedBy(Selector.Selection selection) {
		return matches(selection);
	}

	@Override
	public boolean equals(Object obj) {
		// Identity rather than coordinate equality, so two segments at the same point stay
		// distinct.
		return this == obj;
	}
}
