package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class SpinningIcon extends Actor {
	private float angle;
	private final int speed;

	public SpinningIcon(float size, int speed) {
		c(size, size);
		this.speed = speed;

		// Starts at 45 and is never wrapped. speed 90 with delta 0.5 adds 45.
		this.angle = 45;
	}

	@Override
	public void a(float delta) {
		super.a(delta);

		angle += delta * this.speed;
	}

	@Override
	public void a(a_2 batch, float parentAlpha) {
		// k() serves both axes, matching the square size set in the constructor.
		float origin = k() / 2.0f;
		batch.a(Color.c);
		batch.a(Theme.getInstance().spinnerRegion, i(), j(), origin, origin, origin, origin, 1, 1, angle);
	}
}
