package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Panel with a full-size background image and a centred indicator.
 */
public class LoadingPanel extends LayoutGroup {
	private final Image logo;
	private final IndicatorRow spinner;

	public LoadingPanel() {
		setLayoutEnabled(false);
		logo = new Image(Theme.getInstance().cornerRight);
		addActor(logo);
		spinner = new IndicatorRow();
		addActor(spinner);
		invalidateLayout();
	}

	/** Covers the given area and lays the children out in it. */
	public void place(float width, float height) {
		setSize(width, height);
		layoutChildren();
	}

	@Override
	public void layoutChildren() {
		// With getWidth() 100 and a spinner getWidth() of 20, the spinner offset is 40.
		super.layoutChildren();
		logo.setSize(getWidth(), getHeight());
		spinner.setPosition((getWidth() - spinner.getWidth()) / 2.0f, (getHeight() - spinner.getHeight()) / 2.0f);
	}
}
