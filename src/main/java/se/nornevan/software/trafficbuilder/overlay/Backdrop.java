/*
 * A group with layout turned off that holds attached actors, is sized by resize, and draws a Theme
 * region tinted black above itself up to maxWidth.
 */
package se.nornevan.software.trafficbuilder.overlay;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

public class Backdrop extends LayoutGroup {

	private float maxWidth;

	public Backdrop () {
		setLayoutEnabled(false);
	}

	public void setMaxWidth (float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void resize (int width, int height) {
		setSize(width, height);
	}

	/** Takes the given actor as the only attachment. */
	public void attach (com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup actor) {
		addActor(actor);
	}

	/** Detaches the current attachment. */
	public void dispose () {
		clearChildren();
	}

	@Override
	public void draw (com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// overlay
		batch.setColor(0f, 0f, 0f, 1f);
		// The strip starts at the top edge and is maxWidth - height tall: height 600 and maxWidth
		// 800 give 200 pixels.
		batch.draw(Theme.getInstance().textureRegion15, 0, getHeight(), getWidth(), maxWidth - getHeight());
	}
}
