package se.nornevan.software.trafficbuilder.world.geometry;

import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.geometry.Segment;

/**
 * A placed point of the map: the position that map elements are built on, with the per-frame
 * step and the layer test that every element answers.
 */
public abstract class Point extends Segment {

	private static final long serialVersionUID = 1L;

	/** Whether this point lies on the given layer. */
	public abstract boolean matchesLayer(int layer);

	/**
	 * Dragged with the map's input handler, as the handles are: an element moves with its own
	 * point, and its update brings its handles along.
	 */
	@Override
	public boolean isMoveable() {
		return true;
	}

	/**
	 * One step of the game, delta seconds long. Elements that move or animate do it in animate.
	 */
	public void update(float delta) {
		animate(delta);
	}

	public void animate(float delta) {
	}

	/**
	 * Writes the subclass's own properties into the record, after the base ones. Does nothing
	 * here.
	 */
	public void setPool(PropertyMap properties) {
	}
}
