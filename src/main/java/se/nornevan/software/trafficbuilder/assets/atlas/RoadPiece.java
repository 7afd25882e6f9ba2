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

	/*
	 * A vehicle reads the piece as its sprite. Length and width are the body's size, the two units
	 * the overhang behind its pivot and its spacing ahead, the layer its height. The split rows
	 * are the front lamps, rear lamps and coloured bodies with their alternates; the pending image
	 * starts as the rear lamps by day.
	 */
	default boolean getKind() {
		return isAnimated();
	}

	default int getSpriteOffsetX() {
		return getX();
	}

	default int getSpriteOffsetY() {
		return getY();
	}

	default int getLength() {
		return getRowSpan();
	}

	default int getWidth() {
		return getColSpan();
	}

	default int getPivotX() {
		return getHeightUnits();
	}

	default int getSpacing() {
		return getWidthUnits();
	}

	default int getHeight() {
		return getLayer();
	}

	default int getLampHeight() {
		return getLayerBelow();
	}

	default int getAltOffsetX() {
		return getAnimationFrame();
	}

	default TextureRegionDrawable getLampFrontRegion() {
		return getLeftImage();
	}

	default TextureRegionDrawable getLampFrontAltRegion() {
		return getRightImage();
	}

	default TextureRegionDrawable getLampRearRegion() {
		return getTopImage();
	}

	default TextureRegionDrawable getLampRearAltRegion() {
		return getBottomImage();
	}

	default TextureRegionDrawable getLampRearDayRegion() {
		return getPendingImage();
	}

	default boolean hasBrakeLamp() {
		return hasLaneImages();
	}

	default boolean hasBrakeLampAlt() {
		return hasAltImages();
	}

	default TextureRegionDrawable getBrakeLampRegion() {
		return getFirstLaneImage();
	}

	default TextureRegionDrawable getBrakeLampAltRegion() {
		return getFirstAltImage();
	}

	default TextureRegionDrawable getBrakeLampStyle() {
		return getRandomLaneImage();
	}

	default TextureRegionDrawable getBrakeLampAltStyle() {
		return getRandomAltImage();
	}

	default TextureRegionDrawable getStopGlowRegion() {
		return getBlinkerImage();
	}

	default TextureRegionDrawable getRightBlinkRegion() {
		return getUpperImage();
	}

	default TextureRegionDrawable getLeftBlinkRegion() {
		return getMiddleImage();
	}

	default TextureRegionDrawable getReverseLampRegion() {
		return getLowerImage();
	}

	default TextureRegionDrawable getShadowRegion() {
		return getDecorationImage();
	}

	default TextureRegion getDecalRegion() {
		return getRandomDecoration();
	}

	default boolean hasBeacon() {
		return hasSprites();
	}

	default SignalActor.Factory getBeacon() {
		return getRandomSpriteSelector();
	}

	default boolean hasPrimaryTint() {
		return hasBlinkerCallback();
	}

	default void fillPrimaryTint(com.badlogic.gdx.graphics.Color color) {
		onLeftBlinker(color);
	}

	default boolean hasSecondaryTint() {
		return hasBlinker();
	}

	default void fillSecondaryTint(com.badlogic.gdx.graphics.Color color) {
		onRightBlinker(color);
	}

	default void fillDetailTint(com.badlogic.gdx.graphics.Color color) {
		applyTint(color);
	}

	default boolean tintsFrontLamps() {
		return isOn();
	}

	default boolean tintsRearLamps() {
		return isFlashing();
	}

	default boolean tintsBrakeLamps() {
		return isDark();
	}

	/*
	 * A parked vehicle or a boat reads the same rows as stacked layers: the lower back is the front
	 * lamp row, the middle back the rear lamp row (its alternate the pending image), the over back
	 * the brake lamp row with its variants, each B part the split-off trailer part, drawn the
	 * animation frame further back. The middle and over heights are the two layers, the offsets the
	 * sprite offsets, and the roof detail the beacon, placed from the pivot.
	 */
	default int getOffsetX() {
		return getSpriteOffsetX();
	}

	default int getOffsetY() {
		return getSpriteOffsetY();
	}

	default int getMiddleHeight() {
		return getLampHeight();
	}

	default int getOverHeight() {
		return getHeight();
	}

	default TextureRegionDrawable getShadow() {
		return getShadowRegion();
	}

	default boolean hasLowerBack() {
		return hasLeftImage();
	}

	default TextureRegionDrawable getLowerBack() {
		return getLampFrontRegion();
	}

	default boolean hasMiddleBack() {
		return hasTopImage();
	}

	default TextureRegionDrawable getMiddleBack() {
		return getLampRearRegion();
	}

	default TextureRegionDrawable getMiddleBackAlternate() {
		return getLampRearDayRegion();
	}

	default boolean hasOverBack() {
		return hasBrakeLamp();
	}

	default TextureRegionDrawable getOverBack() {
		return getBrakeLampRegion();
	}

	default TextureRegionDrawable getSimpleOverBack() {
		return getBrakeLampStyle();
	}

	default TextureRegionDrawable[] getOverBackVariants() {
		return getLaneImages();
	}

	default TextureRegionDrawable[] getOverBackFrames() {
		return getOverBackVariants();
	}

	default boolean isLowerBackTinted() {
		return tintsFrontLamps();
	}

	default boolean isMiddleBackTinted() {
		return tintsRearLamps();
	}

	default boolean isOverBackTinted() {
		return tintsBrakeLamps();
	}

	default void fillColor(com.badlogic.gdx.graphics.Color color) {
		fillPrimaryTint(color);
	}

	default boolean hasTrailer() {
		return hasSecondaryTint();
	}

	default void fillTrailerColor(com.badlogic.gdx.graphics.Color color) {
		fillSecondaryTint(color);
	}

	default int getTrailerOffset() {
		return getAltOffsetX();
	}

	default TextureRegionDrawable getLowerBackB() {
		return getLampFrontAltRegion();
	}

	default TextureRegionDrawable getMiddleBackB() {
		return getLampRearAltRegion();
	}

	default TextureRegionDrawable getOverBackB() {
		return getBrakeLampAltRegion();
	}

	default boolean hasRoofDetail() {
		return hasBeacon();
	}

	default SignalActor.Factory getRoofDetailFactory() {
		return getBeacon();
	}

	default int getRoofOffsetX() {
		return getPivotX();
	}

	default boolean hasRoof() {
		return hasRoofDetail();
	}

	default SignalActor.Factory getRoof() {
		return getRoofDetailFactory();
	}

	default int getRoofOffset() {
		return getOffsetX();
	}

	default int getRoofPadding() {
		return getRoofOffsetX();
	}

	/*
	 * A lit vehicle's lamps are the moving vehicle's: the brake light is the stop glow, the
	 * indicators the blink rows and the parking light the lower row.
	 */
	default TextureRegionDrawable getBrakeLight() {
		return getStopGlowRegion();
	}

	default TextureRegionDrawable getRightIndicator() {
		return getRightBlinkRegion();
	}

	default TextureRegionDrawable getLeftIndicator() {
		return getLeftBlinkRegion();
	}

	default TextureRegionDrawable getParkingLight() {
		return getReverseLampRegion();
	}

	/**
	 * RoadTile cuts every image when it is built, so there is nothing left to load.
	 */
	default void ensureLoaded() {
	}
}
