package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Basic pressable button but repeats its positive click action automatically
 * if held down.
 */
public class HoldButton extends RepeatButton {
	private final Color backgroundColor;
	private final Color pressedColor;
	private final Actor background;
	private final Label label;

	public HoldButton(String text, Color backgroundColor, Color pressedColor) {
		this(text, Theme.getInstance().buttonStyleSmall, backgroundColor, pressedColor);
	}

	public HoldButton(String text, Label.LabelStyle style, Color backgroundColor, Color pressedColor) {
		this.backgroundColor = backgroundColor;
		this.pressedColor = pressedColor;

		f(false);
		background = new Image(Theme.getInstance().textureRegion15);
		d(background);

		label = new Label(text, style);
		label.a(1);
		d(label);

		// Sets the initial background tint before the first layout.
		onReleased();

		J();
		layoutChildren(); /* Ensure that created content is visible */
	}

	@Override
	public void layoutChildren() {
		background.c(k(), l());
		background.a(k() - background.k(), 0.0f);

		// The label spans the full size. The background above is sized first.
		label.c(k(), l());
	}

	@Override
	protected void onHeld() {
		tintBackground(pressedColor);
	}

	@Override
	protected void onReleased() {
		tintBackground(backgroundColor);
	}

	private void tintBackground(Color color) {
		background.a(color);
	}
}
