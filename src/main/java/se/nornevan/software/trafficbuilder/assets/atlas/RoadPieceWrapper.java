/*
 * Forwards every RoadPiece method to a delegate that can be swapped while the wrapper stays in
 * place, so code holding the wrapper sees the new piece on its next call. The interface's default
 * methods are not overridden and resolve through these forwarders; for example getLength calls
 * getRowSpan, which reads the current delegate. State such as flags, lane images, sprite selectors
 * and the pending image lives in the delegate, so setters change only the piece current at that
 * moment and nothing carries over after a swap.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;

/**
 * Road piece that forwards every call to a replaceable delegate.
 */
public class RoadPieceWrapper implements RoadPiece {

	/**
	 * Not checked for null; every forwarded call dereferences it, so a null delegate makes them
	 * throw NullPointerException.
	 */
	private RoadPiece delegate;

	public RoadPieceWrapper(RoadPiece delegate) {
		this.delegate = delegate;
	}

	/**
	 * Takes effect for the next call; a value a caller already fetched from the old delegate, such
	 * as an image, stays as it is.
	 */
	public void setDelegate(RoadPiece delegate)
	{
		this.delegate = delegate;
	}

	/** The level compiler's name for setDelegate. */
	public void setRegion(RoadPiece delegate)
	{
		setDelegate(delegate);
	}

	@Override
	public int getWidthUnits() {
		return delegate.getWidthUnits();
	}

	@Override
	public int getHeightUnits() {
		return delegate.getHeightUnits();
	}

	@Override
	public int getX() {
		return delegate.getX();
	}

	@Override
	public int getY() {
		return delegate.getY();
	}

	@Override
	public int getRowSpan() {
		return delegate.getRowSpan();
	}

	@Override
	public int getColSpan() {
		return delegate.getColSpan();
	}

	@Override
	public int getLayer() {
		return delegate.getLayer();
	}

	@Override
	public int getLayerBelow() {
		return delegate.getLayerBelow();
	}

	@Override
	public TextureRegionDrawable getLeftImage() {
		return delegate.getLeftImage();
	}

	@Override
	public TextureRegionDrawable getRightImage() {
		return delegate.getRightImage();
	}

	@Override
	public TextureRegionDrawable getTopImage() {
		return delegate.getTopImage();
	}

	@Override
	public TextureRegionDrawable getBottomImage() {
		return delegate.getBottomImage();
	}

	@Override
	public TextureRegionDrawable getFirstLaneImage() {
		return delegate.getFirstLaneImage();
	}

	@Override
	public TextureRegionDrawable[] getLaneImages() {
		return delegate.getLaneImages();
	}

	@Override
	public TextureRegionDrawable getFirstAltImage() {
		return delegate.getFirstAltImage();
	}

	@Override
	public TextureRegionDrawable getRandomLaneImage() {
		return delegate.getRandomLaneImage();
	}

	@Override
	public boolean hasSprites() {
		return delegate.hasSprites();
	}

	/**
	 * Stores on the current delegate only; after setDelegate the new piece keeps its own
	 * selectors.
	 */
	@Override
	public void setSpriteSelectors(SignalActor.Factory[] selectors) {
		delegate.setSpriteSelectors(selectors);
	}

	@Override
	public SignalActor.Factory getRandomSpriteSelector() {
		return delegate.getRandomSpriteSelector();
	}

	@Override
	public TextureRegionDrawable getRandomAltImage() {
		return delegate.getRandomAltImage();
	}

	/**
	 * Replaces the current delegate's lane images; getLaneImages returns whatever array that
	 * delegate holds.
	 */
	@Override
	public void setLaneImages(TextureRegionDrawable[] images) {
		delegate.setLaneImages(images);
	}

	@Override
	public boolean hasLeftImage() {
		return delegate.hasLeftImage();
	}

	@Override
	public boolean hasTopImage() {
		return delegate.hasTopImage();
	}

	@Override
	public boolean hasLaneImages() {
		return delegate.hasLaneImages();
	}

	@Override
	public boolean hasAltImages() {
		return delegate.hasAltImages();
	}

	@Override
	public TextureRegionDrawable getUpperImage() {
		return delegate.getUpperImage();
	}

	@Override
	public TextureRegionDrawable getMiddleImage() {
		return delegate.getMiddleImage();
	}

	@Override
	public TextureRegionDrawable getLowerImage() {
		return delegate.getLowerImage();
	}

	@Override
	public TextureRegionDrawable getDecorationImage() {
		return delegate.getDecorationImage();
	}

	@Override
	public TextureRegionDrawable getBlinkerImage() {
		return delegate.getBlinkerImage();
	}

	/**
	 * Hands the colour to the delegate to fill; RoadPiece's fillPrimaryTint and fillColor reach
	 * here.
	 */
	@Override
	public void onLeftBlinker(com.badlogic.gdx.graphics.Color blinkerColor) {
		delegate.onLeftBlinker(blinkerColor);
	}

	@Override
	public void onRightBlinker(com.badlogic.gdx.graphics.Color blinkerColor) {
		delegate.onRightBlinker(blinkerColor);
	}

	@Override
	public boolean isAnimated() {
		return delegate.isAnimated();
	}

	@Override
	public TextureRegion getRandomDecoration() {
		return delegate.getRandomDecoration();
	}

	@Override
	public void applyTint(com.badlogic.gdx.graphics.Color blinkerColor) {
		delegate.applyTint(blinkerColor);
	}

	@Override
	public boolean hasBlinker() {
		return delegate.hasBlinker();
	}

	@Override
	public boolean hasBlinkerCallback() {
		return delegate.hasBlinkerCallback();
	}

	@Override
	public boolean isOn() {
		return delegate.isOn();
	}

	@Override
	public boolean isFlashing() {
		return delegate.isFlashing();
	}

	@Override
	public boolean isDark() {
		return delegate.isDark();
	}

	/**
	 * The flags live in the delegate, so isOn, isFlashing and isDark report the new piece's values
	 * after a swap.
	 */
	@Override
	public void setFlags(boolean on, boolean flashing, boolean dark) {
		delegate.setFlags(on, flashing, dark);
	}

	@Override
	public int getAnimationFrame()
	{
		return delegate.getAnimationFrame();
	}

	@Override
	public void setBlinkerOn(boolean on) {
		// Whether any image changes is up to the delegate; RoadTile flips its regions vertically
		// here.
		delegate.setBlinkerOn(on);
	}

	/**
	 * The pending image is held per delegate, so a value set here is not seen after a swap.
	 */
	@Override
	public void setPendingImage(TextureRegionDrawable image)
	{
		delegate.setPendingImage(image);
	}

	@Override
	public TextureRegionDrawable getPendingImage()
	{
		return delegate.getPendingImage();
	}
}
