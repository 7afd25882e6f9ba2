/*
 * A palette over a list that callers fill in: pick draws an entry from the list, and pickInto
 * lightens or darkens that pick by one random skew.
 */
package se.nornevan.software.trafficbuilder.geometry;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import se.nornevan.software.trafficbuilder.GameUtils;

public class ColorList extends ColorUtils {

	private List<Color> colors;
	private float range;

	protected ColorList(float range, List<Color> colors) {
		this.colors = colors;
		this.range = range;
	}

	@Override
	public Color pick() {
		return pickFromList(colors);
	}

	@Override
	public void pickInto(Color out) {
		Color choice = pick();
		// With range 0, as every list in ColorUtils has, the skew is always 0.
		float randomSkew = (GameUtils.nextFirstSample() * range) - (0.5f * range);
		brightenInto(choice, randomSkew, out);
	}

	public List<Color> getColors() {
		return colors;
	}
}
