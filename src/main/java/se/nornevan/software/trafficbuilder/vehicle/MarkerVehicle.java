/*
 * A vehicle drawn as a square whose side and opacity both follow progress, moving slightly slower
 * than the base rate.
 */
package se.nornevan.software.trafficbuilder.vehicle;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;

/**
 * Vehicle drawn as a plain white square
 */
public class MarkerVehicle extends AbstractVehicle {

	public MarkerVehicle() {
		super( Theme.getInstance().whitePixel );
	}

	@Override
	public void update(float delta) {
		// Scaling delta by 0.98 gives 26 × 0.98 ≈ 25.5 units per second.
		advance( delta * 0.98f);
	}

	@Override
	public void draw(RenderContext rc) {
		rc.setAlpha( this.progress );
		// Side length is size, so progress 0.5 draws a 5 by 5 square without rotation.
		rc.getBatch().draw(sprite, posX, posY, 0, 0, this.size, this.size, 1.0f, 1.0f, 0.0f);
	}


}
