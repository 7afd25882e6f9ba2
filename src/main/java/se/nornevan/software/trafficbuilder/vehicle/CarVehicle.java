/*
 * A vehicle using a theme sprite that advances at the base rate and is drawn stretched along its
 * heading, fading as it nears the origin.
 */
package se.nornevan.software.trafficbuilder.vehicle;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;

public class CarVehicle extends AbstractVehicle {

	public CarVehicle() {
		super( Theme.getInstance().region034 );
	}

	@Override
	public void update(float delta) {
		advance( delta );
	}

	@Override
	public void draw(RenderContext rc) {
		rc.setAlpha( this.progress );
		// Width is size × 2 × scale, so progress 0.5 gives 10 × scale against a fixed 2 × scale
		// height, rotated about the lower-left corner.
		rc.getBatch().draw(sprite, posX, posY, 0, 0, size * 2 * scale, 2 * scale, 1.0f, 1.0f, rotation);
	}


}
