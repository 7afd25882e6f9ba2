package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/*
	Text and icon button where the text is scalable but the icon is fixed. The icon is
	drawn separately and the label's width is reduced to leave room for it.
 */
public class LabeledButton extends PressableButton {
	private boolean enabled = true;
	/**
	 * Shared by every instance made with the two-argument constructor.
	 */
	private final static Color transparentColor = new Color(0, 0, 0, 0);
	private final static Color highlightColor = new Color(1, 1, 1, 0.4f);

	private final Color normalColor;
	private final Color pressedColor;

	private final TextureRegion icon;
	private final Actor background;
	private final ScalableLabel label;
	private final Actor cornerTopLeft;
	private final Actor cornerBottomRight;
	private final Actor cornerBottomLeft;
	private final Actor cornerTopRight;

	public LabeledButton(TextureRegion icon, String text, Label.LabelStyle style, Color normal, Color pressed) {
		this.normalColor = normal;
		this.pressedColor = pressed;

		setLayoutEnabled(false);

		this.icon = icon;

		background = new Image(Theme.getInstance().textureRegion15);
		addActor(background);

		/* To align text correctly */
		label = new ScalableLabel(text, style);
		// The 45 leaves room for the icon drawn at 5 and the separator at 39 in draw(batch,
		// parentAlpha).
		label.setPosition(45.0f, 3.0f);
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

		// Sets the initial background tint before the first layout.
		showReleased();
		invalidateLayout();
		layoutChildren(); /* Ensure that created content is visible */
	}

	public LabeledButton(TextureRegion icon, String text) {
		this(icon, text, Theme.getInstance().buttonStyleSmall, transparentColor, highlightColor);
	}

	@Override
	public void layoutChildren() {
		background.setSize(getWidth(), getHeight());
		background.setPosition(getWidth() - background.getWidth(), 0.0f);

		/* Align text after size is set on others */
		label.setSize(getWidth() - label.getX(), getHeight());
		label.setMaxWidth(label.getWidth() - 4 - 10);

		/* Border lines */
		int WIDTH = 4;
		int THICK = 2;
		cornerTopLeft.setSize(2, getHeight() - WIDTH);
		cornerTopLeft.setPosition(2, 2);

		cornerBottomRight.setSize(cornerTopLeft.getWidth(), cornerTopLeft.getHeight());
		cornerBottomRight.setPosition(getWidth() - THICK - cornerBottomRight.getWidth(), THICK);

		cornerBottomLeft.setSize(getWidth() - WIDTH, 2);
		cornerBottomLeft.setPosition(THICK, THICK);

		cornerTopRight.setSize(cornerBottomLeft.getWidth(), cornerBottomLeft.getHeight());
		// With getHeight() 40 this line sits at 40 - 2 - 2 = 36.
		cornerTopRight.setPosition(cornerBottomLeft.getX(), getHeight() - THICK - THICK);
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

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

		Color color;
		// Text and border lines turn Theme.gray70 when disabled. The background tint is left as it
		// is.
		if (enabled) {
			color = Color.WHITE;
		} else {
			color = Theme.gray70;
		}
		label.setColor(color);
		cornerTopLeft.setColor(color);
		cornerBottomRight.setColor(color);
		cornerTopRight.setColor(color);
		cornerBottomLeft.setColor(color);

		// With Touchable.disabled the button receives no touch events, unlike
		// TextureButton.setEnabled.
		setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	protected void onClick() {
		super.onClick();
		// super is called even when disabled. Only the highlight effect is skipped.
		if (isEnabled()) {
			HighlightEffects.showRipple(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
		}
	}

	@Override
	protected void onPress() {
		super.onPress();
		// Like onClick, the glow starts only when enabled.
		if (isEnabled()) {
			HighlightEffects.showGlow(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
		}
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		if (isEnabled()) {
			HighlightEffects.hideGlow();
		}
	}

	/**
	 * Draws the icon and the separator on top of the button.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Both are drawn after super.draw(batch, parentAlpha), at fixed offsets from getX() and getY(): the
		// icon at 5 on both axes, the separator at 39 across and 3 up.
		float i = 5;
		batch.draw(icon, getX() + i, getY() + i);

		float y = 3;
		batch.draw(Theme.getInstance().iconSeparator, getX() + 39, getY() + y);
	}
}
