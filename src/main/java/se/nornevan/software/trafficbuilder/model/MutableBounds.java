/*
 * Rectangle whose position and size can be changed after construction. setCorners and
 * setBoundsFromPoints accept two corners in any order and sort them, while setBounds, setPosition
 * and setSize store the values as given.
 */
package se.nornevan.software.trafficbuilder.model;

public class MutableBounds extends Bounds {

	private float x;
	private float y;
	private float width;
	private float height;

	public MutableBounds() {
		// The default rectangle is 10 by 10 at the origin.
		this(0f, 0f, 10f, 10f);
	}

	public MutableBounds(final float x, final float y, final float width, final float height) {
		setBounds(x, y, width, height);
	}

	public void setBounds(float x, float y, float width, float height) {
		setPosition(x, y);
		setSize(width, height);
	}

	/**
	 * The two corners may come in any order: (5, 8) and (1, 2) give x 1, y 2, width 4 and height
	 * 6.
	 */
	public void setCorners(float x1, float y1, float x2, float y2) {
		float x = Math.min(x1, x2);
		float y = Math.min(y1, y2);
		float w = Math.max(x1, x2) - x;
		float h = Math.max(y1, y2) - y;
		setBounds(x, y, w, h);
	}


	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Same normalisation as setCorners, read from the x and y of each point, so width and
	 * height come out non-negative.
	 */
	public void setBoundsFromPoints(final com.badlogic.gdx.math.Vector2 p1, final com.badlogic.gdx.math.Vector2 p2) {
		if (p1.x < p2.x) {
			this.x = p1.x;
			this.width = p2.x - p1.x;
		}
		else {
			this.x = p2.x;
			this.width = p1.x - p2.x;
		}

		if (p1.y < p2.y) {
			this.y = p1.y;
			this.height = p2.y - p1.y;
		}
		else {
			this.y = p2.y;
			this.height = p1.y - p2.y;
		}
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}
}
