package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;

/**
 * Group that repeatedly notifies its listener while it is held down.
 */
public abstract class RepeatButton extends LayoutGroup {
	private RepeatListener listener;
	/**
	 * Time from down touch to first repeat
	 */
	private float initialDelay = 0.5f;
	/**
	 * Time between repetitions
	 */
	private float repeatInterval = 0.1f;
	private float timer = 0.0f;
	private boolean pressed = false;
	private boolean repeated = false;

	public RepeatButton() {
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pressed = true;
				// Starting at minus initialDelay makes the first repeat fire once initialDelay has
				// passed in act(float). With 0.5 and 0.1, repeats come at 0.5, 0.6, 0.7 seconds
				// held.
				timer = -initialDelay;
				repeated = false;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The click sound plays on every release, including after repeats.
				SoundManager.getInstance().playGroup(SoundManager.click, 1.0f);
				pressed = false;

				/* Only propagate this event if it hasn't already been repeated */
				if (!repeated) {
					if (listener != null) {
						listener.onRepeat(RepeatButton.this);
					}
				}
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor actor) {
				if (pressed != false) {
					onHeld();
				}
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor actor) {
				onReleased();
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Without a listener the timer does not advance, so no repeats build up.
		if (pressed && listener != null) {
			timer += delta;
			// One frame can fire several repeats. A timer of 0.25 fires three times (0.25, 0.15,
			// 0.05) and stops at -0.05.
			while (timer >= 0.0f) {
				listener.onRepeat(this);
				timer -= repeatInterval;
				repeated = true;
			}
		}
	}

	public void setListener(RepeatListener listener) {
		this.listener = listener;
	}

	/** Same as {@link #setListener}. */
	public void setRepeatListener(RepeatListener listener) {
		setListener(listener);
	}

	protected abstract void onHeld();

	protected abstract void onReleased();

	/**
	 * onRepeat does nothing unless overridden.
	 */
	abstract public static class RepeatListener {
		public void onRepeat(RepeatButton button) {
		}
	}
}
