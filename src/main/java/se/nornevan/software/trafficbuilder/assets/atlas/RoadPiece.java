package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.graphics.g2d.m;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;

/**
 * A road tile: where it sits in grid units, which layer it draws on, the images cut for it, and
 * its on, flashing and dark flags.
 */
public interface RoadPiece {

	int getWidthUnits ();

	int getHeightUnits ();

	int getX ();

	int getY ();

	int getRowSpan ();

	int getColSpan ();

	int getLayer ();

	int getLayerBelow ();

	l getLeftImage ();

	l getRightImage ();

	l getTopImage ();

	l getBottomImage ();

	l getFirstLaneImage ();

	/**
	 * RoadTile returns null here when it has no lane images.
	 */
	l[] getLaneImages();

	l getFirstAltImage ();

	l getRandomLaneImage ();

	boolean hasSprites ();

	void setSpriteSelectors (SignalActor.Factory[] selectors);

	SignalActor.Factory getRandomSpriteSelector ();

	l getRandomAltImage ();

	void setLaneImages (l[] images);

	boolean hasLeftImage ();

	boolean hasTopImage ();

	boolean hasLaneImages ();

	boolean hasAltImages ();

	l getUpperImage ();

	l getMiddleImage ();

	l getLowerImage ();

	l getDecorationImage ();

	l getBlinkerImage ();

	void onLeftBlinker (com.badlogic.gdx.graphics.b blinkerColor);

	void onRightBlinker (com.badlogic.gdx.graphics.b blinkerColor);

	boolean isAnimated ();

	m getRandomDecoration ();

	void applyTint (com.badlogic.gdx.graphics.b color);

	boolean hasBlinker ();

	boolean hasBlinkerCallback();

	boolean isOn();

	boolean isFlashing();

	boolean isDark();

	void setFlags (boolean on, boolean flashing, boolean dark);

	int getAnimationFrame();

	void setBlinkerOn (boolean on);

	/**
	 * RoadTile starts the pending image as its top image, which is null when there is no top row.
	 */
	void setPendingImage(l image);

	l getPendingImage();

}
