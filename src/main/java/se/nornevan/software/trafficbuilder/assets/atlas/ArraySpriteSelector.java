package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.graphics.g2d.m;

public class ArraySpriteSelector implements SpriteSelector {
	private final m[] sprites;

	public ArraySpriteSelector(m sprite1, m sprite2, m sprite3, m sprite4, m sprite5, m sprite6, m sprite7) {
		this.sprites = new m[]{null, sprite1, sprite2, sprite3, sprite4, sprite5, sprite6, sprite7};
	}

	@Override
	public m select(boolean on, boolean flashing, boolean dark) {
		// The flags form a three-bit index: on=4, flashing=2, dark=1. For example, on and dark
		// give 5, which is sprite5, and all false gives slot 0, which holds null.
		int i = (on ? 4 : 0) + (flashing ? 2 : 0) + (dark ? 1: 0);
		return sprites[i];
	}
}
