package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

/**
 * The movable view of the map. Its position is the pan offset and its scale the zoom, so a world
 * point lands at offset + point * zoom in the parent (the mapping of overlay.CoordinateMapper).
 * <p></p>
 * It runs the frame of its subclass: act calls {@link #update} every frame and {@link #tick}
 * while the view is not frozen, and draw calls {@link #render} inside the view's transform.
 */
public class MapGroup extends LayoutGroup {

	// whether the view takes touches itself
	private boolean active = true;

	// a frozen view does not tick
	private boolean frozen = false;

	// a locked view ignores the player's pan and zoom
	private boolean locked = false;

	// the slow pan of a map shown behind the menus
	private final Scroller scroller = new Scroller();

	public MapGroup() {
		super();
	}

	/**
	 * Once called, every later size change lays out the children.
	 */
	public void initLayout() {
		invalidateLayout();
	}

	/**
	 * An inactive view lets touches through to its children only.
	 */
	public void setActive(final boolean active) {
		this.active = active;
		setTouchable(active ? Touchable.enabled : Touchable.childrenOnly);
	}

	public boolean isActive() {
		return active;
	}

	public void setFrozen(final boolean frozen) {
		this.frozen = frozen;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	/** While input is disabled (as while a level loads), the view is locked. */
	public void setInputEnabled(final boolean enabled) {
		setLocked(!enabled);
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * A map in background mode lies behind the menus: it takes no touches and ignores the
	 * player's pan and zoom.
	 */
	public void setBackgroundMode(final boolean background) {
		setActive(!background);
		setLocked(background);
	}

	public Scroller getScroller() {
		return scroller;
	}

	@Override
	public void act(final float delta) {
		super.act(delta);
		if(scroller.isRunning()) {
			moveBy(-scroller.advance(delta), 0f);
		}
		update(delta);

		if(!frozen) {
			tick(delta);
		}
	}

	/**
	 * Called every frame. Keeps the camera on the part of the map the view shows.
	 */
	public void update(final float delta) {
		final OrthographicCamera camera = getCamera();
		if(camera != null) {
			camera.viewportWidth = getWidth();
			camera.viewportHeight = getHeight();
			camera.zoom = 1f / getZoom();
			camera.position.set(toWorldX(getWidth() / 2f), toWorldY(getHeight() / 2f), 0f);
			camera.update();
		}
	}

	/**
	 * Called every frame while the view is not frozen.
	 */
	public void tick(final float delta) {
	}

	/**
	 * The camera that follows the view, or null for none.
	 */
	protected OrthographicCamera getCamera() {
		return null;
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		validate();

		if(isTransform()) {
			applyTransform(batch, computeTransform());
		}

		render(batch, parentAlpha);

		if(isTransform()) {
			resetTransform(batch);
		}
	}

	/**
	 * Draws the view in world coordinates. By default it draws the children.
	 */
	public void render(final Batch batch, final float alpha) {
		drawChildren(batch, alpha);
	}

	/**
	 * Sends what the batch holds so far to the screen, before the view clears it, and sets the
	 * batch to white at the given alpha.
	 */
	protected void beginFrame(final Batch batch, final float alpha) {
		batch.flush();
		batch.setColor(1f, 1f, 1f, alpha);
	}

	/**
	 * The alpha each frame of the view starts with: the view's own.
	 */
	public float getClearAlpha() {
		return getColor().a;
	}

	/**
	 * The detail that the view shows, from 0 to 1: it grows with the zoom and is full from zoom 1
	 * (one pixel per world unit) on.
	 */
	public float getFade() {
		return Math.max(0f, Math.min(1f, getZoom()));
	}

	/* Zoom: the scale of the view. */

	public float getZoom() {
		return getScaleX();
	}

	public float getZoomX() {
		return getScaleX();
	}

	public float getZoomY() {
		return getScaleY();
	}

	public float getScale() {
		return getScaleX();
	}

	/**
	 * The player's zoom; ignored while the view is locked.
	 */
	public void setZoom(final float zoom) {
		if(!locked) {
			setScale(zoom);
		}
	}

	/* Pan: the position of the view. */

	public float getOffsetX() {
		return getX();
	}

	public float getOffsetY() {
		return getY();
	}

	public void setOffset(final float x, final float y) {
		setPosition(x, y);
	}

	/**
	 * The player's pan; ignored while the view is locked.
	 */
	public void translate(final float dx, final float dy) {
		if(!locked) {
			moveBy(dx, dy);
		}
	}

	/**
	 * Pans just enough to bring a world point, such as a dragged object, back inside the view.
	 */
	public void move(final Vector2 point) {
		final float sx = point.x * getScaleX() + getX();
		final float sy = point.y * getScaleY() + getY();

		float dx = 0f, dy = 0f;
		if(sx < 0) {
			dx = -sx;
		} else if(sx > getWidth()) {
			dx = getWidth() - sx;
		}
		if(sy < 0) {
			dy = -sy;
		} else if(sy > getHeight()) {
			dy = getHeight() - sy;
		}

		translate(dx, dy);
	}

	/* Projection between the parent's coordinates and the world. */

	public float toWorldX(final float x) {
		return (x - getX()) / getScaleX();
	}

	public float toWorldY(final float y) {
		return (y - getY()) / getScaleY();
	}

	/**
	 * Pans the view slowly sideways while it runs; the offset is how far it has gone.
	 */
	public static class Scroller {

		// view units a second
		private static final float SPEED = 12f;

		private boolean running;
		private float offset;

		public void start() {
			running = true;
		}

		public void stop() {
			running = false;
		}

		public boolean isRunning() {
			return running;
		}

		public void setOffset(final float offset) {
			this.offset = offset;
		}

		public float getOffset() {
			return offset;
		}

		/** Moves on by one frame and returns the step. */
		float advance(final float delta) {
			final float step = SPEED * delta;
			offset += step;
			return step;
		}
	}
}
