/*
 * A color paired with an integer id. NONE is fully transparent and has id −1. findById picks an
 * option from an array by id.
 */
package se.nornevan.software.trafficbuilder.options;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.lists.Identified;

public class ColorOption implements Identified {

	public static final ColorOption NONE = new ColorOption(new Color(0, 0, 0, 0), -1);

	private final int colorId;
	private final Color color;
	
	public ColorOption(Color color, int string) {
		colorId = string;
		this.color = color;
	}
	public Color getColor() {
		return color;
	}

	@Override
	public int getId() {
		return colorId;
	}
	
	/**
	 * Returns the first match; if no id matches, it falls back to the first element, so the array
	 * must not be empty.
	 */
	public static <T extends ColorOption> T findById(T[] options, int id) {
		for (int i = 0; i < options.length; i++) {
			if (options[i].getId() == id) {
				return options[i];
			}
		}
		
		return options[0];
	}
}
