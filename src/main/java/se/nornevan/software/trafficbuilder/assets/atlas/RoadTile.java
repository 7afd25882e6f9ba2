/*
 * Cuts a piece's images from a texture as rows stacked downward from regionX, regionY, each
 * tileHeight pixels high with a one-pixel gap, and keeps them with placement numbers, tint
 * callbacks and flags. Three convenience constructors end in the index-based one: the flag forms
 * number the true flags in a fixed order, and forms without a split pass -1. A positive
 * animationFrame cuts the left, top and lane rows in two at that x offset. After construction
 * setBlinkerOn flips regions vertically, setters replace lane images, selectors, pending image and
 * flags, and the random pickers draw from GameUtils.nextFirstSample.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Texture;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;

/**
 * Road piece whose images are cut from consecutive rows of a texture.
 */
public class RoadTile implements RoadPiece {

	/**
	 * Null until setSpriteSelectors; hasSprites and getRandomSpriteSelector read it.
	 */
	private SignalActor.Factory[] decorationSprites;

	private float brightness = 1.0f;

	/**
	 * on, flashing and dark all start true and change only through setFlags; within this class
	 * nothing but their getters reads them.
	 */
	private boolean on = true;

	private boolean flashing = true;

	private boolean dark = true;

	/** Width of the left part when a row is split in two; no split when not positive */
	private final int animationFrame;

	/**
	 * posX through widthUnits are stored as given and only returned by getters; the constructor
	 * uses none of them for cutting.
	 */
	private final int posX;

	private final int posY;

	private final int rowSpan;

	private final int colSpan;

	private final int heightUnits;

	private final int widthUnits;

	private final int layer;

	private final boolean animated;

	private final int variant;

	private final TextureRegionDrawable leftImage;

	/**
	 * The part of the left row past animationFrame; null unless the row is split.
	 */
	private final TextureRegionDrawable rightImage;

	private final TextureRegionDrawable topImage;

	/**
	 * The split-off right part of the top row; null unless the row is split.
	 */
	private final TextureRegionDrawable bottomImage;

	/**
	 * Starts as topImage and changes only through setPendingImage, so it is null when there is no
	 * top row and nothing has been set.
	 */
	private TextureRegionDrawable pendingImage;

	/**
	 * One image at construction; setLaneImages can swap in an array of any length, or null.
	 */
	private TextureRegionDrawable[] laneImages;

	/**
	 * Right part of the lane row when split; setLaneImages leaves it unchanged.
	 */
	private TextureRegionDrawable[] laneImagesAlt;

	private final TextureRegionDrawable blinkerImage;

	private final TextureRegionDrawable upperImage;

	private final TextureRegionDrawable middleImage;

	private final TextureRegionDrawable lowerImage;

	private final TextureRegionDrawable decorationImage;

	private final ColorUtils leftBlinkerCallback;

	/**
	 * Null in the constructors that take no right callback; onRightBlinker then leaves the colour
	 * untouched.
	 */
	private final ColorUtils rightBlinkerCallback;

	/**
	 * Each non-negative index selects the texture row an image is read from;
	 * rows are tileHeight pixels high with one pixel between them.
	 */
	public RoadTile (Texture textureRegion,
					 int regionX,
					 int regionY,
					 int tileWidth,
					 int tileHeight,
					 int posX,
					 int posY,
					 int rowSpan,
					 int colSpan,
					 int heightUnits,
					 int widthUnits,
					 ColorUtils leftBlinkerCallback,
					 ColorUtils rightBlinkerCallback,
					 int leftIndex,
					 int topIndex,
					 int laneIndex,
					 int blinkerIndex,
					 int upperIndex,
					 int lowerIndex,
					 int decorationIndex,
					 int layer,
					 boolean animated,
					 int variant,
					 boolean flipX,
					 boolean flipY,
					 int animationFrame) {

		this.animationFrame = animationFrame;
		this.posX = posX;
		this.posY = posY;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.heightUnits = heightUnits;
		this.widthUnits = widthUnits;
		this.layer = layer;
		this.animated = animated;
		this.variant = variant;

		// A row's y is regionY + index*(tileHeight+1); with regionY 0, tileHeight 16 and index 2
		// the row starts at y 34.
		if(leftIndex >= 0) {

			// Split the row at the animation frame offset
			if(animationFrame > 0)
			{
				// Split example: tileWidth 32 and animationFrame 20 give a left image 20 wide at
				// regionX and a right image 12 wide at regionX+20.
				int rowY = regionY + leftIndex * (tileHeight+1);
				leftImage = Theme.createDrawable(textureRegion, regionX,
						rowY, animationFrame, tileHeight, flipX, flipY);

				rightImage = Theme.createDrawable(textureRegion, regionX + animationFrame,
						rowY, tileWidth - animationFrame, tileHeight, flipX, flipY);
			}
			else
			{
				leftImage = Theme.createDrawable(textureRegion, regionX,
						regionY + leftIndex * (tileHeight+1), tileWidth, tileHeight, flipX, flipY);
				rightImage = null;
			}
		}
		else
		{
			leftImage = null;
			rightImage = null;
		}

		if(topIndex >= 0) {

			// Split the row at the animation frame offset
			if(animationFrame > 0)
			{
				int rowY = regionY + (tileHeight+1) * topIndex;
				topImage = Theme.createDrawable(textureRegion, regionX,
						rowY, animationFrame, tileHeight, flipX, flipY);

				bottomImage = Theme.createDrawable(textureRegion, regionX + animationFrame,
						rowY, tileWidth - animationFrame, tileHeight, flipX, flipY);
			}
			else
			{
				topImage = Theme.createDrawable(textureRegion, regionX,
						regionY + (tileHeight+1) * topIndex, tileWidth, tileHeight, flipX, flipY);
				bottomImage = null;
			}
		}
		else
		{
			topImage = null;
			bottomImage = null;
		}

		// Default to top image
		pendingImage = topImage;

		// Lane images are a one-element array here, so getFirstLaneImage and the random picker
		// start with the same image.
		if(laneIndex >= 0) {

			if(animationFrame > 0) {

				laneImages = new TextureRegionDrawable[1];

				int rowY = regionY + (tileHeight+1) * laneIndex;
				laneImages[0] = Theme.createDrawable(textureRegion, regionX,
						rowY, animationFrame, tileHeight, flipX, flipY);

				laneImagesAlt = new TextureRegionDrawable[1];
				laneImagesAlt[0] = Theme.createDrawable(textureRegion, regionX + animationFrame,
						rowY, tileWidth - animationFrame, tileHeight, flipX, flipY);
			}
			else
			{
				laneImages = new TextureRegionDrawable[1];
				laneImages[0] = Theme.createDrawable(textureRegion, regionX,
						regionY + (tileHeight+1) * laneIndex, tileWidth, tileHeight, flipX, flipY);
				laneImagesAlt = null;
			}
		}
		else
		{
			laneImages = null;
			laneImagesAlt = null;
		}

		// The blinker, lower and decoration rows are cut at full width whatever animationFrame is.
		if(blinkerIndex >= 0)
			blinkerImage = Theme.createDrawable(textureRegion, regionX,
					regionY + (tileHeight+1) * blinkerIndex, tileWidth, tileHeight, flipX, flipY);
		else
			blinkerImage = null;

		// Upper and middle share one row: both are remaining = tileHeight - tileHeight/2 high,
		// upper from the row's top and middle from halfway down. With tileHeight 9 that is 5 each
		// at offsets 0 and 4, overlapping one pixel; with 10 they are 5 each with no overlap.
		if(upperIndex >= 0) {
			int rowY = regionY + upperIndex * (tileHeight+1);
			int halfHeight = tileHeight/2;
			int remaining = tileHeight-halfHeight;

			upperImage = Theme.createDrawable(textureRegion, regionX, rowY,
					tileWidth, remaining, flipX, flipY);
			middleImage = Theme.createDrawable(textureRegion, regionX, rowY + halfHeight,
					tileWidth, remaining, flipX, flipY);
		}
		else
		{
			upperImage = null;
			middleImage = null;
		}

		if(lowerIndex >= 0)
			lowerImage = Theme.createDrawable(textureRegion, regionX,
					regionY + (tileHeight+1) * lowerIndex, tileWidth, tileHeight, flipX, flipY);
		else
			lowerImage = null;

		if(decorationIndex >= 0) {
			decorationImage = Theme.createDrawable(textureRegion, regionX,
					regionY + (tileHeight+1) * decorationIndex, tileWidth, tileHeight, flipX, flipY);
		}
		else
			decorationImage = null;

		this.leftBlinkerCallback = leftBlinkerCallback;
		this.rightBlinkerCallback = rightBlinkerCallback;
	}

	/**
	 * Flag based form without a right blinker callback and without a split.
	 */
	public RoadTile (Texture textureRegion,
						int regionX,
						int regionY,
						int tileWidth,
						int tileHeight,
						int posX,
						int posY,
						int rowSpan,
						int colSpan,
						int heightUnits,
						int widthUnits,
						ColorUtils leftBlinkerCallback,
						boolean leftExist,
						boolean topExist,
						boolean laneExist,
						boolean blinkerExist,
						boolean upperExist,
						boolean lowerExist,
						boolean decorationExist,
						int layer,
						boolean animated,
						int variant,
						boolean flipX,
						boolean flipY) {

		// No split: -1 makes hasBlinker false and leaves the right, bottom and alternate lane
		// images null.
		this(textureRegion,
				regionX, regionY, tileWidth, tileHeight,
				posX, posY, rowSpan, colSpan,
				heightUnits, widthUnits, leftBlinkerCallback, null,
				leftExist, topExist, laneExist, blinkerExist, upperExist, lowerExist, decorationExist,
				layer, animated, variant, flipX, flipY, -1);
	}

	/**
	 * Each existing image takes the next texture row, in the order
	 * left, top, lane, blinker, upper, lower, decoration.
	 */
	public RoadTile (Texture textureRegion,
						int regionX,
						int regionY,
						int tileWidth,
						int tileHeight,
						int posX,
						int posY,
						int rowSpan,
						int colSpan,
						int heightUnits,
						int widthUnits,
						ColorUtils leftBlinkerCallback,
						ColorUtils rightBlinkerCallback,
						boolean leftExist,
						boolean topExist,
						boolean laneExist,
						boolean blinkerExist,
						boolean upperExist,
						boolean lowerExist,
						boolean decorationExist,
						int layer,
						boolean animated,
						int variant,
						boolean flipX,
						boolean flipY,
						int animationFrame) {

		// Each present image's row is the number of true flags up to and including its own, minus
		// one. With left false, top true, lane true, blinker false and upper true, top reads row
		// 0, lane row 1 and upper row 2; absent images get -1.
		this(textureRegion, regionX, regionY, tileWidth, tileHeight,
				posX, posY, rowSpan, colSpan, heightUnits, widthUnits,
				leftBlinkerCallback, rightBlinkerCallback,
				leftExist ? countTrue(leftExist) - 1 : -1,
				topExist ? countTrue(leftExist, topExist) - 1 : -1,
				laneExist ? countTrue(leftExist, topExist, laneExist) - 1 : -1,
				blinkerExist ? countTrue(leftExist, topExist, laneExist, blinkerExist) - 1 : -1,
				upperExist ? countTrue(leftExist, topExist, laneExist, blinkerExist, upperExist) - 1 : -1,
				lowerExist ? countTrue(leftExist, topExist, laneExist, blinkerExist, upperExist, lowerExist) - 1 : -1,
				decorationExist ? countTrue(leftExist, topExist, laneExist, blinkerExist, upperExist, lowerExist, decorationExist) - 1 : -1,
				layer, animated, variant, flipX, flipY,
				animationFrame
		);
	}

	/**
	 * Counts the true values; used only to number rows for the flag constructor above.
	 */
	private static int countTrue(boolean... exist)
	{
		int i = 0;
		for(int k = 0; k < exist.length; ++k)
		{
			if(exist[k])
				++i;
		}
		return i;
	}

	/**
	 * Takes the texture row of each image directly; a negative index leaves that image out.
	 */
	public RoadTile (Texture textureRegion,
					 int regionX,
					 int regionY,
					 int tileWidth,
					 int tileHeight,
					 int posX,
					 int posY,
					 int rowSpan,
					 int colSpan,
					 int heightUnits,
					 int widthUnits,
					 ColorUtils leftBlinkerCallback,
					 int leftIndex,
					 int topIndex,
					 int laneIndex,
					 int blinkerIndex,
					 int upperIndex,
					 int lowerIndex,
					 int decorationIndex,
					 int layer,
					 boolean animated,
					 int variant,
					 boolean flipX,
					 boolean flipY) {

		// Passes null for the right callback and -1 so nothing is split.
		this(textureRegion,
				regionX, regionY, tileWidth, tileHeight,
				posX, posY, rowSpan, colSpan, heightUnits, widthUnits,
				leftBlinkerCallback, null,
				leftIndex, topIndex, laneIndex, blinkerIndex, upperIndex, lowerIndex, decorationIndex,
				layer, animated, variant,
				flipX, flipY, -1);
	}

	@Override
	public int getWidthUnits () {
		return widthUnits;
	}

	@Override
	public int getHeightUnits () {
		return heightUnits;
	}

	@Override
	public int getX () {
		return posX;
	}

	@Override
	public int getY () {
		return posY;
	}

	@Override
	public int getRowSpan() {
		return rowSpan;
	}

	@Override
	public int getColSpan() {
		return colSpan;
	}

	@Override
	public int getLayer() {
		return layer;
	}

	/**
	 * One less than layer; RoadPiece reads it as the lamp height and the middle height.
	 */
	@Override
	public int getLayerBelow() {
		return getLayer() - 1;
	}

	@Override
	public TextureRegionDrawable getLeftImage () {
		return leftImage;
	}

	@Override
	public TextureRegionDrawable getRightImage () {
		return rightImage;
	}

	@Override
	public TextureRegionDrawable getTopImage () {
		return topImage;
	}

	@Override
	public TextureRegionDrawable getBottomImage () {
		return bottomImage;
	}

	/**
	 * Reads element 0, so an empty array set through setLaneImages throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public TextureRegionDrawable getFirstLaneImage () {
		return laneImages == null ? null : laneImages[0];
	}

	@Override
	public TextureRegionDrawable[] getLaneImages () {
		return laneImages == null ? null : laneImages;
	}

	@Override
	public TextureRegionDrawable getFirstAltImage () {
		return laneImagesAlt == null ? null : laneImagesAlt[0];
	}

	/**
	 * A single image is returned without drawing a sample; otherwise the index is length times
	 * GameUtils.nextFirstSample() truncated, so with three images a sample of 0.7 gives index 2.
	 */
	@Override
	public TextureRegionDrawable getRandomLaneImage () {
		return laneImages == null ? null : laneImages.length == 1 ? laneImages[0] :
				laneImages[(int)(laneImages.length*GameUtils.nextFirstSample())];
	}

	@Override
	public boolean hasSprites() {
		return decorationSprites != null;
	}

	@Override
	public void setSpriteSelectors(SignalActor.Factory[] selector) {
		decorationSprites = selector;
	}

	/**
	 * Same picking rule as getRandomLaneImage, over the selectors set by setSpriteSelectors.
	 */
	@Override
	public SignalActor.Factory getRandomSpriteSelector() {
		return decorationSprites == null ? null : decorationSprites.length == 1 ? decorationSprites[0] :
				decorationSprites[(int)(decorationSprites.length*GameUtils.nextFirstSample())];
	}

	@Override
	public TextureRegionDrawable getRandomAltImage () {
		return laneImagesAlt == null ? null : laneImagesAlt.length == 1 ? laneImagesAlt[0] :
				laneImagesAlt[(int)(laneImagesAlt.length *GameUtils.nextFirstSample())];
	}

	/** Replaces the lane images */
	@Override
	public void setLaneImages(TextureRegionDrawable[] images) {
		// laneImagesAlt is untouched, so getFirstAltImage and hasAltImages still report the row
		// cut at construction; passing null makes hasLaneImages false.
		laneImages = images;
	}

	@Override
	public boolean hasLeftImage () {
		return leftImage != null;
	}

	@Override
	public boolean hasTopImage () {
		return topImage != null;
	}

	@Override
	public boolean hasLaneImages () {
		return laneImages != null;
	}

	@Override
	public boolean hasAltImages () {
		return laneImagesAlt != null;
	}

	@Override
	public TextureRegionDrawable getUpperImage () {
		return upperImage;
	}

	@Override
	public TextureRegionDrawable getMiddleImage () {
		return middleImage;
	}

	@Override
	public TextureRegionDrawable getLowerImage () {
		return lowerImage;
	}

	@Override
	public TextureRegionDrawable getDecorationImage () {
		return decorationImage;
	}

	@Override
	public TextureRegionDrawable getBlinkerImage () {
		return blinkerImage;
	}

	@Override
	public void onLeftBlinker (com.badlogic.gdx.graphics.Color color) {
		// Without a left callback the colour stays as the caller passed it; otherwise it is handed
		// to pickInto.
		if(leftBlinkerCallback != null) {
			leftBlinkerCallback.pickInto(color);
		}
	}

	@Override
	public void onRightBlinker (com.badlogic.gdx.graphics.Color color) {
		if(rightBlinkerCallback != null) {
			rightBlinkerCallback.pickInto(color);
		}
	}

	@Override
	public boolean isAnimated () {
		return animated;
	}

	/** Random decoration region, only for variant 2 */
	@Override
	public com.badlogic.gdx.graphics.g2d.TextureRegion getRandomDecoration () {

		// Any other variant returns null; variant 2 indexes Theme's textureRegionFrames01 by a
		// sample scaled to its length.
		if(variant == 2) {
			return Theme.getInstance().textureRegionFrames01[(int)(GameUtils.nextFirstSample()*Theme.getInstance().textureRegionFrames01.length)];
		}
		else {
			return null;
		}
	}

	@Override
	public void applyTint (com.badlogic.gdx.graphics.Color color) {
		// Ignores this tile's callbacks and always applies ColorUtils.DEFAULT.
		ColorUtils.DEFAULT.pickInto(color);
	}

	@Override
	public boolean hasBlinker () {
		// True exactly when the rows are split; RoadPiece reads it as hasSecondaryTint and
		// hasTrailer.
		return animationFrame > 0;
	}

	@Override
	public boolean hasBlinkerCallback() {
		// Checks only the left callback; the right one has no query.
		return leftBlinkerCallback != null;
	}

	@Override
	public boolean isOn() {
		return on;
	}

	@Override
	public boolean isFlashing() {
		return flashing;
	}

	@Override
	public boolean isDark() {
		return dark;
	}

	@Override
	public void setFlags(boolean on, boolean flashing, boolean dark) {
		this.on = on;
		this.flashing = flashing;
		this.dark = dark;
	}

	@Override
	public int getAnimationFrame() {
		return animationFrame;
	}

	@Override
	public void setBlinkerOn(boolean on) {
		// Covers left, top, blinker, upper, middle, lower, decoration and the current lane images;
		// rightImage, bottomImage and the alternate lane images keep their flip.
		setImageActive(leftImage, on);
		setImageActive(topImage, on);

		setImageActive(blinkerImage, on);
		setImageActive(upperImage, on);
		setImageActive(middleImage, on);
		setImageActive(lowerImage, on);
		setImageActive(decorationImage, on);

		if(laneImages != null) {
			for(int i = 0; i < laneImages.length; ++i) {
				TextureRegionDrawable img = laneImages[i];
				setImageActive(img, on);
			}
		}
	}

	private void setImageActive(TextureRegionDrawable image, boolean on)
	{
		// Flips only when the region's flipY differs from on, so repeated calls with the same
		// value change nothing. The flip acts on the region object the drawable holds, so anything
		// sharing that region flips too.
		if(image != null && image.getRegion().isFlipY() != on)
			image.getRegion().flip(false, true);
	}

	@Override
	public void setPendingImage(TextureRegionDrawable image) {
		pendingImage = image;
	}

	@Override
	public TextureRegionDrawable getPendingImage() {
		return pendingImage;
	}
}
