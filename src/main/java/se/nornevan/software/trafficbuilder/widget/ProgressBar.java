package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Shows a progress value by filling the foreground.
 */
public class ProgressBar extends LayoutGroup {
	private float progress;
	private final Actor track;
	private final Actor fill;

	public ProgressBar() {
		setLayoutEnabled(false);
		track = new Image(Theme.getInstance().textureRegion15);
		track.setColor(1, 1, 1, .2f);
		addActor(track);

		fill = new Image(Theme.getInstance().textureRegion15);
		addActor(fill);

		invalidateLayout();
	}

	@Override
	public void layoutChildren() {
		super.layoutChildren();
		track.setSize(getWidth(), getHeight());
		fill.setHeight(getHeight());

		// Reapplies the stored value so the fill follows the new getWidth().
		setProgress(progress);
	}

	public void setProgress(float progress) {
		// Clamped to 0..1. On getWidth() 200, 1.5 gives 200 and 0.25 gives 50. NaN passes both checks
		// unchanged.
		if (progress > 1) {
			progress = 1;
		} else if (progress < 0) {
			progress = 0;
		}

		this.progress = progress;
		fill.setWidth(getWidth() * this.progress);
	}
}
