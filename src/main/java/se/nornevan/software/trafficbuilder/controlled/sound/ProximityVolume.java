/*
 * Collects the loudest proximity factor of train-crossing sources for the crossing loop. Each pass
 * calls resetVolume, then accumulate for each source, then apply. setView must come before
 * accumulate, because computeVolume reads the view.
 */
package se.nornevan.software.trafficbuilder.controlled.sound;

import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;

public class ProximityVolume
{
	private static ProximityVolume instance;
	private CoordinateMapper view;
	private float volume = 0.0f;

	private ProximityVolume() {
	}

	public static ProximityVolume getInstance() {
		if (instance == null) {
			instance = new ProximityVolume();
		}
		return instance;
	}

	/**
	 * The next getInstance builds a fresh object, whose view must be set again.
	 */
	public void release() {
		instance = null;
	}

	public void setView(CoordinateMapper view) {
		this.view = view;
	}

	public void resetVolume() {
		volume = 0.0f;
	}

	public void accumulate(float x, float y) {
		volume = Math.max(volume, computeVolume(x, y));
	}

	public void apply() {
		SoundManager.getInstance().playLoop(SoundManager.trainCrossing, volume);
	}

	/**
	 * The factor is the product of two linear falloffs from the center of the viewport widened by
	 * margin on each side, and zero outside it; with an 800 wide view, width is 960 and centerX
	 * 480, so screen x 0 gives sx 80 and xfactor 1 - 400/480, about 0.17.
	 */
	private float computeVolume(float x, float y) {
		final float margin = 80.0f;

		final float width   = view.getViewportWidth()  + margin * 2.0f;
		final float height  = view.getViewportHeight() + margin * 2.0f;
		final float centerX = width / 2.0f;
		final float centerY = height / 2.0f;
		final float sx      = view.worldToScreenX(x, y) + margin;
		final float sy      = view.worldToScreenY(x, y) + margin;

		if (	sx < 0 || sx > width ||
				sy < 0 || sy > height) {
			return 0.0f;
		}

		float xfactor;
		float yfactor;

		xfactor = 1.0f - (Math.abs(sx - centerX) / centerX);
		yfactor = 1.0f - (Math.abs(sy - centerY) / centerY);

		return xfactor * yfactor;
	}
}
