package se.nornevan.software.trafficbuilder.model;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Light node drawn as a standalone signal post, with a label, a base and an optional range.
 */
public class DummyLightNode extends LightNode {

	private static final long serialVersionUID = -3125808498420975353L;

	public DummyLightNode() {
		super(RoadType.DUMMY_LIGHT_NODE);
	}


	@Override
	public void renderLabels(final RenderContext ctx, final Road excludeSegment) {

		// Draw the label in black
		ctx.getBatch().setColor(0, 0, 0, ctx.getTextStyle().getAlpha());

		final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion = Theme.getInstance().labelRegion;
		final float ps = 8f * ctx.getTextStyle().getScale();

		// Label region sits just under the node point, its height scaled by the text style scale
		// (scale 2 gives 16).
		ctx.getBatch().draw(
				textureRegion,
				x, y - 1.5f,
				textureRegion.getRegionWidth(),
				ps);

		getSignal().renderLabel(getX(), getY(), ctx);
	}

	@Override
	public void renderArrows(final RenderContext ctx, final Road excludeSegment) {
		// Draw label strip
		ctx.beginDrawing();
		final com.badlogic.gdx.graphics.g2d.TextureRegion labelRegion = Theme.getInstance().labelRegion;

		// No tint is set before this strip, so it uses whatever tint the batch already has.
		ctx.getBatch().draw(labelRegion, x - 0.75f, y - 8f, labelRegion.getRegionWidth(), 8.5f);

		// Draw base
		final com.badlogic.gdx.graphics.g2d.TextureRegion br = Theme.getInstance().dotRegion;
		// Opaque black is set here only for the base, after the strip has been drawn.
		ctx.getBatch().setColor(0, 0, 0, 1);
		ctx.getBatch().draw(br, x - 1.0f, y - 8f, 2f , 4f);
	}

	@Override
	public void renderLanes(final RenderContext ctx, final Road excludeSegment) {
		// The signal body is placed at (-10, -16) from the node position; range and light use x,
		// y instead.
		final float x1 = getX() - 10f;
		final float y1 = getY() - 16f;

		// Render signals
		getSignal().renderBody(x1, y1, ctx);
		// Range only shows in edit mode with details on, at 20% alpha.
		if (ctx.isEditMode() && TrafficSettings.getInstance().isShowDetails()) {
			ctx.setAlpha(.2f);
			getSignal().renderRange(x, y, ctx);
			ctx.setAlpha(1f);
		}
		if (getSignal().isLit()) {
			getSignal().renderLight(x, y, ctx);
		}
	}

	@Override
	public void setSignal(final boolean sig, final Body2 bd2) {
		// bd2 is flagged as changed only after the base class has applied the signal.
		super.setSignal(sig, bd2);
		bd2.setChanged(true);
	}

	/** Offset from the reference node, along and across the light's angle. */
	private final com.badlogic.gdx.math.Vector2 mCenter = new com.badlogic.gdx.math.Vector2();

	/** Radians; the offset is turned by it. */
	private float mLightAngle;

	private TrafficNode mReferenceNode;

	public void setCenter(final int along, final int across) {
		mCenter.set(along, across);
		placeAtReference();
	}

	/**
	 * Not Vector2's setAngle, which would turn this node's own position: this turns the offset from
	 * the reference node.
	 */
	public void setLightAngle(final float radians) {
		mLightAngle = radians;
		placeAtReference();
	}

	public void setReferenceNode(final TrafficNode node) {
		mReferenceNode = node;
		placeAtReference();
	}

	/** The light stands at the reference node plus the offset turned by the angle. */
	private void placeAtReference() {
		if (mReferenceNode != null) {
			set(mCenter).rotateRad(mLightAngle).add(mReferenceNode);
		}
	}


}
