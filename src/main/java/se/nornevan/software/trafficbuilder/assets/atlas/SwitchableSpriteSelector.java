/*
 * Forwards select to a replaceable target; with no target set, or a null one, select returns null.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SwitchableSpriteSelector implements SpriteSelector {
	private SpriteSelector target;

	public void setTarget(SpriteSelector target) {
		this.target = target;
	}

	@Override
	public TextureRegion select(boolean on, boolean flashing, boolean dark) {
		if(target != null) {
			return target.select(on, flashing, dark);
		}
		else {
			return null;
		}
	}
}
