package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.f.a.a.d;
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
	private final d label;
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

		f(false);

		background = new Image(Theme.getInstance().textureRegion15);
		d(background);

		/* To align text correctly */
		label = new d(text, style);
		label.a(5, 3.0f);
		GameUtils.applyDefaultFlags(label.D());
		label.a(1);
		d(label);

		/* Border lines */
		cornerTopLeft = new Image(Theme.getInstance().textureRegion15);
		d(cornerTopLeft);
		cornerBottomRight = new Image(Theme.getInstance().textureRegion15);
		d(cornerBottomRight);
		cornerBottomLeft = new Image(Theme.getInstance().textureRegion15);
		d(cornerBottomLeft);
		cornerTopRight = new Image(Theme.getInstance().textureRegion15);
		d(cornerTopRight);

		showReleased();
		J();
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
		label.c(true);
		label.d(k() - 10);

		/* Apply again and wrap at the same width */
		label.a(label.y());
		label.d(k() - 10);

		/* Text height plus padding, at least the threshold if one is set */
		if (threshold < 0) {
			// A d_() of 40 gives 60. With threshold 80 the result is max(80, 60) = 80.
			label.e(label.d_() + 20);
		} else {
			label.e(Math.max(threshold, label.d_() + 20));
		}
		// This must come before the background and lines, which all read the updated l().
		e(label.l());

		background.c(k(), l());
		background.a(k() - background.k(), 0.0f);

		/* Border lines */
		float THICK = 2;
		Actor CORNER_TOP = cornerTopLeft;
		// With l() 60 this gives 2 and 56, inset by THICK at both ends.
		CORNER_TOP.c(THICK, l() - THICK * 2);
		CORNER_TOP.a(THICK, THICK);

		Actor CORNER_BOTTOM = cornerBottomRight;
		CORNER_BOTTOM.c(CORNER_TOP.k(), CORNER_TOP.l());
		CORNER_BOTTOM.a(k() - THICK - CORNER_BOTTOM.k(), THICK);

		float WIDTH2 = THICK * 2;
		Actor CORNER_SIDE_BOTTOM = cornerBottomLeft;
		// With k() 100 this gives 96, leaving THICK at each end.
		CORNER_SIDE_BOTTOM.c(k() - WIDTH2, THICK);
		CORNER_SIDE_BOTTOM.a(THICK, THICK);

		Actor CORNER_SIDE_TOP = cornerTopRight;
		CORNER_SIDE_TOP.c(CORNER_SIDE_BOTTOM.k(), CORNER_SIDE_BOTTOM.l());
		CORNER_SIDE_TOP.a(CORNER_SIDE_BOTTOM.i(), l() - THICK - THICK);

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
		background.a(color);
	}

	public void setThreshold(float threshold) {
		// Call layoutChildren afterwards for the new height to take effect.
		this.threshold = threshold;
	}
}
