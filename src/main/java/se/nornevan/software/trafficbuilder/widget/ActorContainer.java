package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.ui.expandable.ZoomAnimator;

/**
 * Container that creates registered groups on first use and shows or hides them,
 * optionally animated.
 */
public abstract class ActorContainer extends LayoutGroup {
	/**
	 * Indexed like registrations. Both arrays are null until reset(), so getOrCreate, add and
	 * remove need reset() first.
	 */
	private com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup[] groupIcons;
	private ZoomAnimator[] groupCaches;
	private final List<Registration<?>> registrations = new ArrayList<Registration<?>>();

	public ActorContainer() {
		setLayoutEnabled(false);
		setTransform(true);
		invalidateLayout();
	}

	/**
	 * New arrays drop all created instances and animators. Children already added stay attached.
	 */
	public void reset() {
		/* Subclasses register their entries again */
		registrations.clear();
		onRegister();

		/* Instances are created on first use */
		groupIcons = new com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup[registrations.size()];

		/* Setup array of animators */
		groupCaches = new ZoomAnimator[registrations.size()];
	}

	@Override
	public void layoutChildren() {
		// Only direct LayoutGroup children are resized. Other actors keep their size.
		com.badlogic.gdx.utils.Array<Actor> actors = getChildren();
		for (int i = 0, size = actors.size; i < size; i++) {
			Actor actor = actors.get(i);
			if (actor instanceof LayoutGroup) {
				((LayoutGroup) actor).onResize(getWidth(), getHeight(), getScaleX());
			}
		}
	}

	/**
	 * Register new child type, its instance is created on first use
	 */
	public void register(Registration<?> registration) {
		try {
			System.out.println("Registered " + registration.type.getSimpleName());
		} catch (Exception e) {
			/* Logging failures are ignored */
		}
		// Duplicates are kept, but getOrCreate only ever returns the first match.
		registrations.add(registration);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getOrCreate(Class<T> type) {
		for (int i = 0, registrationsSize = registrations.size(); i < registrationsSize; i++) {
			Registration<?> model = registrations.get(i);

			/* Simple identity comparison */
			if (model.type == type) {
				com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup element = groupIcons[i];

				/* Create on first use */
				if (element == null) {
					System.out.println("Creating a new instance of " + model.type.getSimpleName());
					element = model.create();

					/* Initialize reference */
					groupIcons[i] = element;

					/* Create new animator instance if needed */
					ZoomAnimator cache = null;
					if (model.cached) {
						cache = new ZoomAnimator();
					}
					groupCaches[i] = cache;
					// addActor() is called with null for registrations where cached is false.
					addActor(cache);
				}

				return (T) element;
			}
		}
		// An unregistered type gives null. add and remove ignore null.
		return null;
	}

	public <T extends LayoutGroup> T getOrCreateAndAdd(Class<T> type) {
		LayoutGroup widget = getOrCreate(type);
		add(widget);
		return (T) widget;
	}

	public void add(LayoutGroup child) {
		add(child, true);
	}

	public void add(LayoutGroup child, boolean animated) {
		if (child != null) {
			/* Ensure that size is up to date */
			child.beforeLayout();
			child.onResize(getWidth(), getHeight(), getScaleX());

			/* Show the child, animated if enabled */
			int idx = indexOf(child);
			if (TrafficSettings.animationsEnabled && animated) {
				ZoomAnimator animator = idx >= 0 ? groupCaches[idx] : null;
				if (animator != null) {
					animator.start(child, true);
				} else {
					child.setVisible(true);
				}
			} else {
				// With animations off or animated false, the child is shown without an animator.
				child.setVisible(true);
			}

			/* Add to this container */
			super.addActor(child);
		}
	}

	public <T extends LayoutGroup> void removeOf(Class<T> type) {
		T g = getOrCreate(type);
		remove(g);
	}

	public void remove(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup child) {
		remove(child, true);
	}

	public void remove(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup child, boolean animated) {
		// Only the hiding animation is started here. With animations off, or with no animator,
		// nothing else happens in this method.
		if ((child != null) && removeActor(child)) {
			int idx = indexOf(child);
			if (TrafficSettings.animationsEnabled && animated) {
				ZoomAnimator animator = idx >= 0 ? groupCaches[idx] : null;
				if (animator != null) {
					animator.start(child, false);
				}
			}
		}
	}

	private int indexOf(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup group) {
		for (int i = 0; i < groupIcons.length; i++) {
			if (groupIcons[i] == group) {
				return i;
			}
		}
		return -1;
	}

	/* Place the group centred horizontally on the point and offset below it, clamped to stay inside this container */
	public void placeAt(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup alignedIcon, float x, float y) {
		// With getScaleY() 2 the extra vertical offset is 20 / 2 = 10, on top of the group's full getHeight().
		placeAt(alignedIcon, x, y,
				-alignedIcon.getWidth() / 2,
				-alignedIcon.getHeight() - 20 / getScaleY());
	}

	public void placeAt(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup alignedIcon, float x, float y, float w, float h) {
		// x and y are divided by getScaleX() and getScaleY() before the offsets are added. With getScaleX() 2, x 300 and w
		// -50, the result is 100.
		float _drop_dx = (x / getScaleX()) + w;
		float _drop_dy = (y / getScaleY()) + h;

		setClampedPosition(alignedIcon, _drop_dx, _drop_dy);
	}

	/**
	 * Update the position of the input actor, clamp location to inside this container
	 */
	private void setClampedPosition(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup actor, float x, float y) {
		x = clampX(x, actor.getWidth());
		y = clampY(y, actor.getHeight());
		// Truncated to whole values. For an actor larger than this container the clamp can yield a
		// negative value.
		x = (int) x;
		y = (int) y;
		actor.setPosition(x, y);
		actor.setPosition(x, y);
	}

	private float clampX(float x, float actorWidth) {
		return clamp(x, actorWidth, getWidth());
	}

	private float clampY(float y, float actorHeight) {
		return clamp(y, actorHeight, getHeight());
	}

	private float clamp(float i, float actorWidth, float parentWidth) {
		/* Clamp to edges of this container */
		if (i < 0) {
			i = 0;
		} else if (i + actorWidth > parentWidth) {
			i = parentWidth - actorWidth;
		}
		return i;
	}

	/* The names the callers use for reset, getOrCreate, add and remove */

	public void clampToBounds() {
		reset();
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T get(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getComponent(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getPanel(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getActor(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T obtain(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getDialog(Class<T> type) {
		return getOrCreate(type);
	}

	public void register(LayoutGroup child) {
		add(child);
	}

	public void register(LayoutGroup child, boolean animated) {
		add(child, animated);
	}

	public void show(LayoutGroup child) {
		add(child);
	}

	public void showPanel(LayoutGroup child) {
		add(child);
	}

	public void showDialog(LayoutGroup child) {
		add(child);
	}

	public void unregister(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup child) {
		remove(child);
	}

	public void unregister(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup child, boolean animated) {
		remove(child, animated);
	}

	public void hide(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup child) {
		remove(child);
	}

	public void hidePanel(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup child) {
		remove(child);
	}

	public void hideDialog(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup child) {
		remove(child);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getWidget(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getView(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T find(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T findActor(Class<T> type) {
		return getOrCreate(type);
	}

	public <T extends LayoutGroup> void showPanel(Class<T> type) {
		add(getOrCreate(type));
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> void hidePanel(Class<T> type) {
		remove(getOrCreate(type));
	}

	/**
	 * A registration without an animator hands null here, which adds nothing (a Table, which this
	 * container was built on, takes it as an empty cell).
	 */
	@Override
	public void addActor(Actor actor) {
		if (actor != null) {
			super.addActor(actor);
		}
	}

	/**
	 * The game's own call for a panel: sized to this container and shown like add, without the
	 * zoom animation.
	 */
	public void addActor(LayoutGroup child) {
		add(child, false);
	}

	public <T extends LayoutGroup> void open(Class<T> type) {
		showPanel(type);
	}

	public <T extends LayoutGroup> void close(Class<T> type) {
		hidePanel(type);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T findChild(Class<T> type) {
		return getOrCreate(type);
	}

	/** The scale the children are resized with, as layoutChildren passes it. */
	public float getZoom() {
		return getScaleX();
	}

	/** Hides the instance of the type for a while, wherever it stands; showActors shows it again. */
	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> void hideActors(Class<T> type) {
		getOrCreate(type).setVisible(false);
	}

	public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> void showActors(Class<T> type) {
		getOrCreate(type).setVisible(true);
	}

	public void placeActor(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup alignedIcon, float x, float y) {
		placeAt(alignedIcon, x, y);
	}

	protected abstract void onRegister();

	/**
	 * cached decides whether getOrCreate makes a ZoomAnimator for the instance.
	 */
	public static abstract class Registration<T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> {
		private final Class<T> type;
		private final boolean cached;

		public Registration(Class<T> type, boolean cached) {
			this.type = type;
			this.cached = cached;
		}

		public abstract T create();
	}
}
