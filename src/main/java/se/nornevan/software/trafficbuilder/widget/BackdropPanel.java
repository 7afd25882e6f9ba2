package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Button showing a centred icon over a tinted square.
 */
public class BackdropPanel extends PressableButton {
	/**
	 * Used while released; bottomColor is used while pressed.
	 */
	private final Color topColor;
	private final Color bottomColor;

	protected final Image background;
	protected final Actor foreground;

	public BackdropPanel(TextureRegion icon) {
		this(icon, true);
	}

	public BackdropPanel(TextureRegion icon, Color topColor, Color bottomColor) {
		this(icon, true, topColor, bottomColor);
	}

	public BackdropPanel(TextureRegion icon, boolean setupPressHandler) {
		// Defaults to the orange theme pair.
		this(icon, setupPressHandler, Theme.colorOrange, Theme.brightOrange);
	}

	private BackdropPanel(TextureRegion icon, boolean setupPressHandler, Color topColor, Color bottomColor) {
		this.topColor = topColor;
		this.bottomColor = bottomColor;

		background = new Image(icon);
		setLayoutEnabled(false);

		foreground = new Image(Theme.getInstance().textureRegion15);
		/* The tinted square is only added when requested */
		if (setupPressHandler) {
			// Passed to addActor() ahead of the icon, which the class expects to sit over the square.
			addActor(foreground);
		}
		addActor(background);

		invalidateLayout();
		// When setupPressHandler is false the square is never added, but it is still tinted and
		// sized.
		showReleased();
		layoutChildren();
	}

	@Override
	public void layoutChildren() {
		// With getWidth() 40 and an icon getWidth() of 24, the icon offset is (40 - 24) / 2 = 8.
		foreground.setSize(getWidth(), getHeight());

		/* Center the icon */
		background.setPosition((getWidth() - background.getWidth()) / 2.0f,
					 (getHeight() - background.getHeight()) / 2.0f);
	}

	@Override
	protected void showPressed() {
		tintForeground(bottomColor);
	}

	@Override
	protected void showReleased() {
		tintForeground(topColor);
	}

	protected void tintForeground(Color color) {
		foreground.setColor(color);
	}
}
