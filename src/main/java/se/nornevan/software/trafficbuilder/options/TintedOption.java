package se.nornevan.software.trafficbuilder.options;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.geometry.ColorUtils;

/**
 * Represents an option with a tinted version of the base color.
 */
public class TintedOption extends ColorOption {

	private final Color shadedColor;

	/**
	 * The arguments come in the reverse order of ColorOption's constructor. The shade is computed
	 * once here with -0.2.
	 */
	public TintedOption(int string, Color color) {
		super(color, string);
		shadedColor = ColorUtils.brighten(color, -0.2f);
	}

	public Color getShadedColor() {
		return shadedColor;
	}

	public Color getBaseColor() {
		return getColor();
	}

}
