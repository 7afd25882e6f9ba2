package se.nornevan.software.trafficbuilder.model;

public class MutableBounds extends Bounds {

	private float x;
	private float y;
	private float width;
	private float height;

	public MutableBounds() {
		// Default box is 10 by 10 at the origin.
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
	 * Corners may come in any order, e.g. (5,8) and (2,3) give x 2, y 3, width 3, height 5.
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
	 * Same normalisation as setCorners, read from the x_2 and y_2 of each point, so width and
	 * height come out non-negative.
	 */
	public void setBoundsFromPoints(final com.badlogic.gdx.math.l p1, final com.badlogic.gdx.math.l p2) {
		if (p1.x_2 < p2.x_2) {
			this.x = p1.x_2;
			this.width = p2.x_2 - p1.x_2;
		}
		else {
			this.x = p2.x_2;
			this.width = p1.x_2 - p2.x_2;
		}

		if (p1.y_2 < p2.y_2) {
			this.y = p1.y_2;
			this.height = p2.y_2 - p1.y_2;
		}
		else {
			this.y = p2.y_2;
			this.height = p1.y_2 - p2.y_2;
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
