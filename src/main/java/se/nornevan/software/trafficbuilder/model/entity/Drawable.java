package se.nornevan.software.trafficbuilder.model.entity;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.Road;

/**
 * Render callbacks for a road segment. SegmentAttachment registers an implementation as the
 * segment's listener.
 */
public interface Drawable {

	public abstract void drawBack(com.badlogic.gdx.graphics.g2d.Batch batch, float startPos,
			RenderContext context);

	void drawFront(com.badlogic.gdx.graphics.g2d.Batch batch, float startPos,
			RenderContext context);

	void drawShadowPass(com.badlogic.gdx.graphics.g2d.Batch batch, float startPos,
			RenderContext context);

	void drawHighlight(com.badlogic.gdx.graphics.g2d.Batch batch, float startPos,
			RenderContext context);

	/**
	 * Called once the effect is attached to its road segment; it refreshes what it shows from
	 * the settings.
	 */
	default void dispose() {
		refreshFromSettings();
	}

	default void refreshFromSettings() {
	}

	void setSegment(Road value);
}
