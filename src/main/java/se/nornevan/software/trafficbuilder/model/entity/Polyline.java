/*
 * Holds a growing pool of quad vertex buffers. addSegment fills each one with a 4-unit blue strip
 * between two world points mapped to screen coordinates, and the shadow pass draws the filled
 * buffers. clear rewinds the fill count so buffers are reused rather than reallocated.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;

/**
 * Draws a set of line segments.
 */
public class Polyline extends Element {

	private static final long serialVersionUID = -2638846454983005250L;

	private final CoordinateMapper mPosTranslator;
	private final List<float[]> mVertList = new ArrayList<float[]>();
	private int mVertIndex = 0;

	public Polyline(final CoordinateMapper posTranslator) {
		// No Scene type, so saveState writes no type id.
		super(null);
		this.mPosTranslator = posTranslator;
	}

	@Override
	public void drawShadow(final RenderContext context) {
		context.setDrawMode(RenderContext.LINES);
		// Only the first mVertIndex buffers are drawn; buffers left over from before a clear are
		// skipped.
		for (int i = 0; i < mVertIndex; i++) {
			RoadRenderer.drawBuffer(context.getBatch(), 0f, 0f, mVertList.get(i), Theme.getInstance().lineTexture);
		}
	}

	@Override
	public void animate(final float delta) {
	}

	public void addSegment(final Vector2 from, final Vector2 to) {
		// Create vertex buffers on demand for each segment
		while (mVertIndex >= mVertList.size()) {
			mVertList.add(RoadRenderer.createQuadBuffer());
		}
		final float[] vertices = mVertList.get(mVertIndex);
		final float thickness = 4f;
		RoadRenderer.fillStrip(
				Color.BLUE,
				mPosTranslator.worldToScreenX(from.x, from.y),
				mPosTranslator.worldToScreenY(from.x, from.y),
				mPosTranslator.worldToScreenX(to.x, to.y),
				mPosTranslator.worldToScreenY(to.x, to.y),
				thickness,
				Theme.getInstance().lineTexture,
				vertices);
		mVertIndex++;
	}

	public void clear() {
		mVertIndex = 0;
	}

	@Override
	public void updateVisibility(final float left, final float top, final float width, final float height) {
		// not implemented
	}

	@Override
	public void setPlaying(final boolean isPlaying) {
		// not implemented
	}
}
