package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface SpriteSelector {

	/**
	 * Picks the sprite for one combination of the three state flags.
	 */
	TextureRegion select (boolean on, boolean flashing, boolean dark);

}
