package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Wraps another actor with padding on each side.
 */
public class PaddedWrapper extends LayoutGroup {
	public PaddedWrapper(Actor core, int left, int right, int top, int bottom) {
		/* Add inner actor for layout */
		addActor(core);
		core.setPosition(left, bottom);

		// Computed once from core. With core.getWidth() 100, left 5 and right 5 this gives 110. Later
		// changes to core are not followed.
		setSize(core.getWidth() + left + right, core.getHeight() + top + bottom);

		invalidateLayout();
	}
}
