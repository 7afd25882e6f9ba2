/*
 * Button with a full-size tinted background and a label laid over it. The repeat timing comes from
 * RepeatButton: it calls onHeld when a pressed pointer re-enters and onReleased on every exit, and
 * these two hooks swap the background between the pressed and normal colours.
 */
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
		// Uses the small button style from the theme.
		this(text, Theme.getInstance().buttonStyleSmall, backgroundColor, pressedColor);
	}

	public HoldButton(String text, Label.LabelStyle style, Color backgroundColor, Color pressedColor) {
		this.backgroundColor = backgroundColor;
		this.pressedColor = pressedColor;

		setLayoutEnabled(false);
		background = new Image(Theme.getInstance().textureRegion15);
		addActor(background);

		label = new Label(text, style);
		label.setAlignment(1);
		addActor(label);

		// Applies the starting tint. It must come after background is created, because
		// tintBackground reads that field.
		onReleased();

		invalidateLayout();
		layoutChildren(); /* Ensure that created content is visible */
	}

	@Override
	public void layoutChildren() {
		background.setSize(getWidth(), getHeight());
		// The width was just set to getWidth(), so this x always comes out as 0.
		background.setPosition(getWidth() - background.getWidth(), 0.0f);

		// The label covers the whole button, so alignment 1 centres the text in it.
		label.setSize(getWidth(), getHeight());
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
		background.setColor(color);
	}
}
