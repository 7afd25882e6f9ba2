package se.nornevan.software.trafficbuilder.geometry;

import com.badlogic.gdx.graphics.Color;
import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * A fixed palette: picks uniformly among its entries, so repeated entries act as weights.
 */
public class ColorArray extends ColorUtils {

	private final Color[] colors;
	private final float range;

	protected ColorArray(float range, Color[] colors) {
		this.colors = colors;
		this.range = range;
	}

	@Override
	public Color pick() {
		return pickRandom(colors);
	}

	@Override
	public void pickInto(Color out) {
		Color choice = pick();
		// The same skew as ColorList: [-range/2, range/2) brightens or darkens the pick.
		float randomSkew = (GameUtils.nextFirstSample() * range) - (0.5f * range);
		brightenInto(choice, randomSkew, out);
	}
}
