/*
 * Square actor that draws the theme's spinner region rotated about its centre. It starts at 45 and
 * turns by speed per second of act time.
 */
package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class SpinningIcon extends Actor {
	private float angle;
	private final int speed;

	public SpinningIcon(float size, int speed) {
		setSize(size, size);
		this.speed = speed;

		this.angle = 45;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The angle is never wrapped. With speed 90 and delta 0.5 it rises by 45.
		angle += delta * this.speed;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// getWidth() serves both axes, matching the square size set in the constructor.
		float origin = getWidth() / 2.0f;
		// Resets any tint left on the batch.
		batch.setColor(Color.WHITE);
		batch.draw(Theme.getInstance().spinnerRegion, getX(), getY(), origin, origin, getWidth(), getHeight(), 1, 1, angle);
	}
}
