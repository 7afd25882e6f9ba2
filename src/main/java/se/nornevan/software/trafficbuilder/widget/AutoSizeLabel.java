package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.ColorFrame;

/**
 * Framed label that sizes itself to its text, with a thin divider line.
 */
public class AutoSizeLabel extends ColorFrame {
	private final Image background2 = new Image(Theme.getInstance().textureRegion15);
	private final ScalableLabel label;

	/* Uses the tiny label style */
	public AutoSizeLabel(String text) {
		this(text, Theme.getInstance().labelTiny);
	}

	/**
	 * Construct new label element
	 */
	public AutoSizeLabel(String text, Label.LabelStyle style) {
		super(Theme.clearColor, Theme.clearColor);

		/* Divider line */
		background2.setColor(1, 1, 1, .8f);
		addActor(background2);

		label = new ScalableLabel(style);
		label.setText(text);
		// The 7 pairs with the 14 added to getPrefWidth() and the 14 taken off in layoutChildren, leaving 7
		// on each side.
		label.setPosition(7, 12);

		addActor(label);

		invalidateLayout();

		setSize(label.getPrefWidth() + 14, label.getPrefHeight() + 16);
	}

	/**
	 * Set new text, limiting the width to <code>width</code>
	 */
	public void setText(String text, float width) {
		label.setMaxWidth(width);
		label.setText(text);
		label.layout();

		/* New actual width */
		float value = Math.min(label.getPrefWidth() + 14, width);
		setWidth(value);
		label.setWidth(value - 6 - 7 - 1);
		label.setMaxWidth(label.getWidth());
		layoutChildren(); /* Align + update measurements */
	}

	@Override
	public void layoutChildren() {
		super.layoutChildren();

		/* Divider line, kept at least one screen pixel thick */
		background2.setPosition(7, 24);
		float ORTHO_ONE = 1;
		// At scale 0.5 the line gets 1 / 0.5 = 2. At scale 1 or more it stays 1.
		if (TrafficSettings.getInstance().getUiScale() >= ORTHO_ONE) {
			background2.setSize(getWidth() - 14, ORTHO_ONE);
		} else {
			background2.setSize(getWidth() - 14, ORTHO_ONE / TrafficSettings.getInstance().getUiScale());
		}
	}
}
