package se.nornevan.software.trafficbuilder.overlay;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

public class Backdrop extends LayoutGroup {

	private float maxWidth;

	public Backdrop () {
		f(false);
	}

	public void setMaxWidth (float maxWidth) {
		this.maxWidth = maxWidth;
	}

	@Override
	public void a (com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
		// Children draw first, so the overlay drawn after them ends up on top.
		super.a(batch, parentAlpha);

		// overlay
		batch.a(0f, 0f, 0f, 1f);
		batch.a(Theme.getInstance().textureRegion15, 0, l(), k(), maxWidth - l());
	}
}
