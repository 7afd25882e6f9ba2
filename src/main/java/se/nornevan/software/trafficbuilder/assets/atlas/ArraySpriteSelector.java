/*
 * Maps three flags to one of seven texture regions kept in an eight-slot array whose slot 0 holds
 * null, so all flags false selects nothing.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ArraySpriteSelector implements SpriteSelector {
	private final TextureRegion[] sprites;

	public ArraySpriteSelector(TextureRegion sprite1, TextureRegion sprite2, TextureRegion sprite3, TextureRegion sprite4, TextureRegion sprite5, TextureRegion sprite6, TextureRegion sprite7) {
		this.sprites = new TextureRegion[]{null, sprite1, sprite2, sprite3, sprite4, sprite5, sprite6, sprite7};
	}

	@Override
	public TextureRegion select(boolean on, boolean flashing, boolean dark) {
		// Flags read as bits with on=4, flashing=2 and dark=1; on with dark gives 5, which is
		// sprite5.
		int i = (on ? 4 : 0) + (flashing ? 2 : 0) + (dark ? 1: 0);
		return sprites[i];
	}
}
