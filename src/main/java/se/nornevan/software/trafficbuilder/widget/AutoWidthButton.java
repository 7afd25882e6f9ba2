package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/*
	Button with a wrapping label; its height follows the text, with an optional minimum height.
 */
public class AutoWidthButton extends PressableButton {
	private boolean enabled = true;
	private final static Color transparentColor = new Color(0, 0, 0, 0);
	private final static Color highlightColor = new Color(1, 1, 1, 0.4f);

	private final Color normalColor;
	private final Color pressedColor;
	private final Actor background;
	private final Label label;
	private final Actor cornerTopLeft;
	private final Actor cornerBottomRight;
	private final Actor cornerBottomLeft;
	private final Actor cornerTopRight;
	/**
	 * Below zero there is no lower bound. setThreshold does not relayout; the value applies at the
	 * next layoutChildren.
	 */
	private float threshold = -1;
	/**
	 * Set while layoutChildren runs, so a nested call returns at once.
	 */
	private boolean laying = false;

	public AutoWidthButton(String text, Label.LabelStyle style, Color normal, Color pressed) {
		this.normalColor = normal;
		this.pressedColor = pressed;

		setLayoutEnabled(false);

		background = new Image(Theme.getInstance().textureRegion15);
		addActor(background);

		/* To align text correctly */
		label = new Label(text, style);
		label.setPosition(5, 3.0f);
		GameUtils.applyDefaultFlags(label.getGlyphLayout());
		label.setAlignment(1);
		addActor(label);

		/* Border lines */
		cornerTopLeft = new Image(Theme.getInstance().textureRegion15);
		addActor(cornerTopLeft);
		cornerBottomRight = new Image(Theme.getInstance().textureRegion15);
		addActor(cornerBottomRight);
		cornerBottomLeft = new Image(Theme.getInstance().textureRegion15);
		addActor(cornerBottomLeft);
		cornerTopRight = new Image(Theme.getInstance().textureRegion15);
		addActor(cornerTopRight);

		showReleased();
		invalidateLayout();
		layoutChildren(); /* Ensure that created content is visible */
	}

	public AutoWidthButton(String text, Label.LabelStyle style) {
		this(text, style, transparentColor, highlightColor);
	}

	@Override
	public void layoutChildren() {
		/* Do not reenter */
		if (laying) {
			return;
		}
		laying = true;

		/* Align text initially */
		label.setWrap(true);
		label.setWidth(getWidth() - 10);

		/* Apply again and wrap at the same width */
		label.setStyle(label.getStyle());
		label.setWidth(getWidth() - 10);

		/* Text height plus padding, at least the threshold if one is set */
		if (threshold < 0) {
			// A getPrefHeight() of 40 gives 60. With threshold 80 the result is max(80, 60) = 80.
			label.setHeight(label.getPrefHeight() + 20);
		} else {
			label.setHeight(Math.max(threshold, label.getPrefHeight() + 20));
		}
		// This must come before the background and lines, which all read the updated getHeight().
		setHeight(label.getHeight());

		background.setSize(getWidth(), getHeight());
		background.setPosition(getWidth() - background.getWidth(), 0.0f);

		/* Border lines */
		float THICK = 2;
		Actor CORNER_TOP = cornerTopLeft;
		// With getHeight() 60 this gives 2 and 56, inset by THICK at both ends.
		CORNER_TOP.setSize(THICK, getHeight() - THICK * 2);
		CORNER_TOP.setPosition(THICK, THICK);

		Actor CORNER_BOTTOM = cornerBottomRight;
		CORNER_BOTTOM.setSize(CORNER_TOP.getWidth(), CORNER_TOP.getHeight());
		CORNER_BOTTOM.setPosition(getWidth() - THICK - CORNER_BOTTOM.getWidth(), THICK);

		float WIDTH2 = THICK * 2;
		Actor CORNER_SIDE_BOTTOM = cornerBottomLeft;
		// With getWidth() 100 this gives 96, leaving THICK at each end.
		CORNER_SIDE_BOTTOM.setSize(getWidth() - WIDTH2, THICK);
		CORNER_SIDE_BOTTOM.setPosition(THICK, THICK);

		Actor CORNER_SIDE_TOP = cornerTopRight;
		CORNER_SIDE_TOP.setSize(CORNER_SIDE_BOTTOM.getWidth(), CORNER_SIDE_BOTTOM.getHeight());
		CORNER_SIDE_TOP.setPosition(CORNER_SIDE_BOTTOM.getX(), getHeight() - THICK - THICK);

		laying = false;
	}

	@Override
	protected void showPressed() {
		tintBackground(pressedColor);
	}

	@Override
	protected void showReleased() {
		tintBackground(normalColor);
	}

	private void tintBackground(Color color) {
		background.setColor(color);
	}

	public void setThreshold(float threshold) {
		// Call layoutChildren afterwards for the new height to take effect.
		this.threshold = threshold;
	}
}
