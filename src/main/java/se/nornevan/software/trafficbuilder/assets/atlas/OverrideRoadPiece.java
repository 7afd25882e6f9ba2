/*
 * A road tile cut from its own texture rows that takes its upper, middle, lower, decoration and
 * blinker images from another piece, asking that piece again on every call. All other images,
 * sizes, flags and callbacks come from the RoadTile rows.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Texture;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;

public class OverrideRoadPiece extends RoadTile {
	/**
	 * Uses RoadTile's flag form, so there is no right blinker callback and no split, and rows are
	 * numbered in the order of the true flags.
	 */
	public OverrideRoadPiece(RoadPiece wrapped, Texture textureRegion, int left, int top, int width, int height, int posY, int posX, int colSpan, int rowSpan, int widthUnits, int heightUnits, ColorUtils blinkerCallback, boolean leftExisting, boolean topExisting, boolean laneExisting, boolean blinkerExisting, boolean upperExisting, boolean lowerExisting, boolean decorationExisting, int layer, boolean animated, int variant, boolean flipX, boolean flipY) {
		super(textureRegion, left, top, width, height, posY, posX, colSpan, rowSpan, widthUnits, heightUnits, blinkerCallback, leftExisting, topExisting, laneExisting, blinkerExisting, upperExisting, lowerExisting, decorationExisting, layer, animated, variant, flipX, flipY);
		this.piece = wrapped;
	}

	private final RoadPiece piece;


	@Override
	public TextureRegionDrawable getMiddleImage() {
		return piece.getMiddleImage();
	}

	@Override
	public TextureRegionDrawable getUpperImage() {
		return piece.getUpperImage();
	}

	@Override
	public TextureRegionDrawable getDecorationImage() {
		return piece.getDecorationImage();
	}

	@Override
	public TextureRegionDrawable getLowerImage() {
		return piece.getLowerImage();
	}

	@Override
	public TextureRegionDrawable getBlinkerImage() {
		return piece.getBlinkerImage();
	}
}
