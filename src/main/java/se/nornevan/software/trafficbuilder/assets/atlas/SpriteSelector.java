package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface SpriteSelector {

	/**
	 * Picks the sprite for one combination of the three state flags.
	 */
	TextureRegion select (boolean on, boolean flashing, boolean dark);

	/**
	 * The same pick, as lane arrows ask for it: right, left and straight on.
	 */
	default TextureRegion pick (boolean right, boolean left, boolean up) {
		return select(right, left, up);
	}

}
