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
		f(false);
		logo = new Image(Theme.getInstance().cornerRight);
		b(logo);
		spinner = new IndicatorRow();
		b(spinner);
		J();
	}

	@Override
	public void layoutChildren() {
		// With k() 100 and a spinner k() of 20, the spinner offset is 40.
		super.layoutChildren();
		logo.c(k(), l());
		spinner.a((k() - spinner.k()) / 2.0f, (l() - spinner.l()) / 2.0f);
	}
}
