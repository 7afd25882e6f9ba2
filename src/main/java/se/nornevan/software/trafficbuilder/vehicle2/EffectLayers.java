package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Drawable that draws up to four theme overlays on top of each other.
 */
public class EffectLayers extends com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable {

	/**
	 * Layers only switch on one at a time; the only way to switch any off is reset, which clears
	 * all four.
	 */
	private boolean firstLayer;
	private boolean secondLayer;
	private boolean thirdLayer;
	private boolean fourthLayer;

	/**
	 * Creates a new instance
	 */
	public EffectLayers () {
		reset();
	}

	/**
	 * Resets all effect layers
	 */
	public void reset () {
		firstLayer = false;
		secondLayer = false;
		thirdLayer = false;
		fourthLayer = false;
	}

	/**
	 * Enables the first layer
	 */
	public void enableFirstLayer () {
		firstLayer = true;
	}

	public void enableSecondLayer () {
		secondLayer = true;
	}

	public void enableThirdLayer () {
		thirdLayer = true;
	}

	public void enableFourthLayer () {
		fourthLayer = true;
	}

	/**
	 * The drawable has no region of its own: an unrotated, unscaled draw draws the layers too.
	 */
	@Override
	public void draw (com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y, float width, float height) {
		draw(batch, x, y, 0, 0, width, height, 1, 1, 0);
	}

	@Override
	public void draw (com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
		if (firstLayer) {
			Theme.getInstance().ninePatch01.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}

		if (secondLayer) {
			Theme.getInstance().ninePatch02.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}

		if (thirdLayer) {
			Theme.getInstance().ninePatch03.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}

		if (fourthLayer) {
			Theme.getInstance().ninePatch04.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}

	}

}
