package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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

	TextureRegionDrawable getLeftImage ();

	TextureRegionDrawable getRightImage ();

	TextureRegionDrawable getTopImage ();

	TextureRegionDrawable getBottomImage ();

	TextureRegionDrawable getFirstLaneImage ();

	/**
	 * RoadTile returns null here when it has no lane images.
	 */
	TextureRegionDrawable[] getLaneImages();

	TextureRegionDrawable getFirstAltImage ();

	TextureRegionDrawable getRandomLaneImage ();

	boolean hasSprites ();

	void setSpriteSelectors (SignalActor.Factory[] selectors);

	SignalActor.Factory getRandomSpriteSelector ();

	TextureRegionDrawable getRandomAltImage ();

	void setLaneImages (TextureRegionDrawable[] images);

	boolean hasLeftImage ();

	boolean hasTopImage ();

	boolean hasLaneImages ();

	boolean hasAltImages ();

	TextureRegionDrawable getUpperImage ();

	TextureRegionDrawable getMiddleImage ();

	TextureRegionDrawable getLowerImage ();

	TextureRegionDrawable getDecorationImage ();

	TextureRegionDrawable getBlinkerImage ();

	void onLeftBlinker (com.badlogic.gdx.graphics.Color blinkerColor);

	void onRightBlinker (com.badlogic.gdx.graphics.Color blinkerColor);

	boolean isAnimated ();

	TextureRegion getRandomDecoration ();

	void applyTint (com.badlogic.gdx.graphics.Color color);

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
	void setPendingImage(TextureRegionDrawable image);

	TextureRegionDrawable getPendingImage();

}
