/*
 * Models a pole of size 1 to 3 whose lights are lit while a cached intersection on a linked road
 * shows a node or a positive count. wrapSide sets the textures and footprint from size and flip.
 * Through rotateCorners it also refreshes the light positions derived from size, flip and angle.
 * loadState stores road ids, and linkReferences resolves them into mTrainSegments. refreshLinks
 * prunes roads the context no longer has and caches, for each segment, the first connection of its
 * sibling road. update reads that cache to set mOn and advance the blink, which drawDebug renders
 * as paired glows fading in opposite phase.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.sound.ProximityVolume;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

public class SignalPole extends BuildingBlock {

	/**
	 * Road ids read by loadState and held until linkReferences resolves them; null when none were
	 * saved.
	 */
	private int[] mTrainId;

	/**
	 * These ids, 1 to 3, are what saveState writes under c and what loadState looks up.
	 */
	public static final ColorOption[] PALETTE = new ColorOption[] {
		new ColorOption(Color.RED, 1),
		new ColorOption(Color.ORANGE, 2), 
		new ColorOption(Color.YELLOW, 3) 
	};
	
	/**
	 * Half the pole base width, subtracted so that the metal texture is centered on mPolePos.
	 */
	private final float mOriginX = Theme.getInstance().poleBase.getRegionWidth() / 2f;
	private ColorOption mColor = PALETTE[0];
	private boolean mOn = false;
	private float mTick = 0f;
	/**
	 * Blink level from 0 to 1; one lamp of each light is drawn at mAlpha and its partner at 1 -
	 * mAlpha.
	 */
	private float mAlpha = 0f;

	private final List<Road> mTrainSegments = new ArrayList<Road>();

	/**
	 * Index-aligned with mTrainSegments, as refreshLinks builds it; update reads both lists by the
	 * same index and skips null entries.
	 */
	private final List<Intersection> mIntersectionPoints = new ArrayList<Intersection>();

	/**
	 * Half the spacing between the two lamps of a light, rotated with the pole.
	 */
	private final Vector2 mLightOffset = new Vector2(); // derived
	private final Vector2 mPolePos = new Vector2(); // derived
	private final Vector2 mPoleLightPos = new Vector2(); // derived
	private final Vector2 mCantileverLightPos1 = new Vector2(); // derived
	private final Vector2 mCantileverLightPos2 = new Vector2(); // derived

	private int mSize = 1;
	private boolean mFlip = false;
	private boolean mRenderConnections = false; // UI, not model state

	/**
	 * The blank regions are filled by wrapSide(1), which also sets the footprint while mFlip is
	 * still false.
	 */
	public SignalPole(Scene scene) {
		super(
				scene, 
				new TextureRegion(), 
				new TextureRegion(), 
				new TextureRegion(),
				new TextureRegion(), 
				new TextureRegion(), 
				16, 
				70, 
				3,
				Color.WHITE);
		
		setUseCustomShadowTextures(true);
		mForcedTopShadow = true;
		
		wrapSide(1);
		
		setRenderMask(12);
	}

	/**
	 * Only sizes 1, 2 and 3 select textures and a footprint, of width 6, 35 or 70. Each region is
	 * reloaded from the theme before flipping, so a flip is applied once per call rather than
	 * stacking, and the flip also swaps the left and right sides. The final rotateCorners call
	 * refreshes the light positions.
	 */
	public void wrapSide(int size) {
		mSize = size;
		
		TextureRegion leftSide = null;
		TextureRegion rightSide = null;
		
		switch (size) {
		case 1: {
			mTextureTop.setRegion(Theme.getInstance().signalPoleSmallTop);
			mTextureFront.setRegion(Theme.getInstance().signalPoleSmallFront);
			mTextureBack.setRegion(Theme.getInstance().signalPoleSmallBack);
			leftSide = Theme.getInstance().signalPoleSmallLeft;
			rightSide = Theme.getInstance().signalPoleSmallRight;
			setRect(
					getX(), 
					getY(), 
					6, 
					3);
			break;
		}
		case 2: {
			mTextureTop.setRegion(Theme.getInstance().signalPoleMediumTop);
			mTextureFront.setRegion(Theme.getInstance().signalPoleMediumFront);
			mTextureBack.setRegion(Theme.getInstance().signalPoleMediumBack);
			leftSide = Theme.getInstance().signalPoleMediumLeft;
			rightSide = Theme.getInstance().signalPoleMediumRight;
			setRect(
					getX(), 
					getY(), 
					35, 
					3);
			break;
		}
		case 3: {
			mTextureTop.setRegion(Theme.getInstance().signalPoleLargeTop);
			mTextureFront.setRegion(Theme.getInstance().signalPoleLargeFront);
			mTextureBack.setRegion(Theme.getInstance().signalPoleLargeBack);
			leftSide = Theme.getInstance().signalPoleLargeLeft;
			rightSide = Theme.getInstance().signalPoleLargeRight;
			setRect(
					getX(), 
					getY(), 
					70, 
					3);
			break;
		} 
		}
		mTextureLeft.setRegion(mFlip ? rightSide : leftSide);
		mTextureRight.setRegion(mFlip ? leftSide : rightSide);
		mTextureTop.flip(mFlip, false);
		mTextureFront.flip(mFlip, false);
		mTextureBack.flip(mFlip, false);
		
		rotateCorners((float) Math.toRadians(mAngleRotationVector.getAngle() + 90));
	}

	public int centerCorners() {
		return mSize;
	}

	/**
	 * The selection box is a fixed 160 by 50 centered on the position, whatever the size or
	 * rotation.
	 */
	@Override
	public void updateBounds() {
		super.updateBounds();
		updateLightPositions();
		mBoundingBox.setBounds(
				getX() - 80, 
				getY() - 25, 
				160, 
				50);
	}

	@Override
	public Bounds getBounds() {
		return mBoundingBox;
	}

	@Override
	public void rotateCorners(float radians) {
		super.rotateCorners(radians);
		updateLightPositions();
	}

	private void updateLightPositions() {
		// The check skips any call made before the field initializers run, such as one from a
		// superclass constructor.
		if (mPolePos != null) {
			float aRad = mAngleRotationVector.getAngle();
			mLightOffset.set(1.5f, 0f);
			mLightOffset.rotate(aRad + 90);
			
			// lo is -3, -17.5 or -35 for sizes 1, 2 and 3. The pole then sits at 3 + lo (0, -14.5,
			// -32), and the cantilever lights sit at 30 + lo and 65 + lo (for size 3, -5 and 30).
			// Each is mirrored by f, rotated by angle + 90 degrees and shifted in y by -6.5 or
			// -13.5.
			float lo = -3f;
			if (mSize > 1) {
				lo = -17.5f;
			}
			if (mSize > 2) {
				lo += -17.5f;
			}

			float f = mFlip ? -1 : 1;
			mPolePos.set((3 + lo) * f, 0f).rotate(aRad + 90).add(getX(), getY());
			mPoleLightPos.set((3 + lo) * f, -1.5f).rotate(aRad + 90).add(0, -7 + 0.5f).add(getX(), getY());

			mCantileverLightPos1.set((30 + lo) * f, -1.5f).rotate(aRad + 90).add(0, -13.5f).add(getX(), getY());
			mCantileverLightPos2.set((65 + lo) * f, -1.5f).rotate(aRad + 90).add(0, -13.5f).add(getX(), getY());
		}
	}

	/**
	 * Stale roads are pruned first, so the cache lines up with the surviving segments; a sibling
	 * road without connections caches null.
	 */
	@Override
	public void refreshLinks(GameContext context, final List<TrafficNode> roads, final List<Road> items) {
		super.refreshLinks(context, roads, items);
		
		removeStaleTrains(context);
		mIntersectionPoints.clear();

		for (int i = 0; i < mTrainSegments.size(); i++) {
			Road road = mTrainSegments.get(i).getSiblingRoad();
			Intersection intersection = road.getConnections().isEmpty() ? null : road.getConnections().get(0);
			mIntersectionPoints.add(intersection);
		}
	}
	
	/**
	 * i advances only when a road is kept; a road is stale when it is null or missing from
	 * context.getRoads().
	 */
	public void removeStaleTrains(GameContext context) {
		for (int i = 0; i < mTrainSegments.size();) {
			Road road = mTrainSegments.get(i);
			if (road == null || !context.getRoads().contains(road)) {
				mTrainSegments.remove(i);
			} else {
				i++;
			}
		}
	}

	@Override
	public void update(float delta) {
		// The blink advances using the previous frame's mOn, and the position goes to
		// ProximityVolume; mOn is recomputed below, so a change shows one frame later.
		if (mOn) {
			mTick += delta * 7.853982f;
			mAlpha = GameUtils.approxAbsCos(mTick);
			ProximityVolume.getInstance().accumulate(getX(), getY());
		}

		mOn = false;
		for (int i = 0; i < mIntersectionPoints.size(); i++) {
			Intersection intersection = mIntersectionPoints.get(i);
			Road road = mTrainSegments.get(i).getSiblingRoad();
			if (intersection == null) {
				continue; // no data to update from
			}
			// The side whose first direction is this segment's sibling road is checked, and
			// otherwise the second side. A node present or a count above zero lights the pole.
			if (intersection.getFirstDirection() == road) {
				if (intersection.getFirstNode() != null || intersection.getFirstCount() > 0) {
					mOn = true;
					break;
				}
			} else {
				if (intersection.getSecondNode() != null || intersection.getSecondCount() > 0) {
					mOn = true;
					break;
				}
			}
		}
	}

	@Override
	public void drawOverlay(RenderContext context) {
		drawBoxShadow(context);
		if (context.isShadowsEnabled()) {
			// The light box is 12 high for size 1 and 16 for larger poles; the pole shadow is
			// stretched to that height times the lighting's shadow length.
			int low = mSize == 1 ? 12 : 16;
			int lightBoxHeight = low;

			context.applyShadowColor();
			context.beginBatch();
			drawSideShadows(context, false);
			final TextureRegion metalTexture = Theme.getInstance().poleMetal;
			context.getBatch().draw(metalTexture,
					mPolePos.x - mOriginX,
					mPolePos.y - 1f,
					lightBoxHeight * context.getLighting().getShadowLength(),
					metalTexture.getRegionWidth());
		}
	}

	@Override
	public void drawDebug(RenderContext context) {
		context.beginBatch();
		// The pole body spans from low below mPolePos.y to 1 above it and is drawn before the
		// icon.
		int low = mSize == 1 ? 12 : 16;
		int boxHeight = low + 1;
		TextureRegion metalTexture = Theme.getInstance().poleMetal;
		context.getBatch().draw(metalTexture,
				mPolePos.x - mOriginX,
				mPolePos.y - low,
				metalTexture.getRegionWidth(),
				boxHeight);
		drawTexture(context);
		if (mOn) {
			// Each glow is 26 by 26, centered on its lamp by subtracting ce. Cantilever lights are
			// drawn only from size 2, and the second only at size 3.
			float ce = 13;
			Color color = mColor.getColor();
			TextureRegion rightLightUnderlay = Theme.getInstance().lightGlow;
			
			context.getBatch().setColor(color.r, color.g, color.b, mAlpha);
			context.getBatch().draw(rightLightUnderlay, 
					mPoleLightPos.x + mLightOffset.x - ce, 
					mPoleLightPos.y + mLightOffset.y - ce,
					ce * 2, ce * 2);
			if (mSize > 1) {
				context.getBatch().draw(rightLightUnderlay, 
						mCantileverLightPos1.x + mLightOffset.x - ce,
						mCantileverLightPos1.y + mLightOffset.y - ce,
						ce * 2,
						ce * 2);
			}
			if (mSize > 2) {
				context.getBatch().draw(rightLightUnderlay, 
						mCantileverLightPos2.x + mLightOffset.x - ce,
						mCantileverLightPos2.y + mLightOffset.y - ce,
						ce * 2,
						ce * 2);
			}

			// The partner lamps on the opposite side use 1 - mAlpha, so the two alternate.
			context.getBatch().setColor(color.r, color.g, color.b, 1 - mAlpha);
			context.getBatch().draw(rightLightUnderlay, 
					mPoleLightPos.x - mLightOffset.x - ce,
					mPoleLightPos.y - mLightOffset.y - ce,
					ce * 2,
					ce * 2);

			if (mSize > 1) {
				context.getBatch().draw(rightLightUnderlay, 
						mCantileverLightPos1.x - mLightOffset.x - ce,
						mCantileverLightPos1.y - mLightOffset.y - ce,
						ce * 2,
						ce * 2);
			}
			if (mSize > 2) {
				context.getBatch().draw(rightLightUnderlay,
						mCantileverLightPos2.x - mLightOffset.x - ce,
						mCantileverLightPos2.y - mLightOffset.y - ce,
						ce * 2,
						ce * 2);
			}
		}
	}

	@Override
	public void drawShadow(RenderContext context) {
		if (mRenderConnections) {
			for (int i = 0; i < mTrainSegments.size(); i++) {
				Road conn = mTrainSegments.get(i);
				// Links each segment to its middle node: with 5 nodes, node 2.
				RoadRenderer.drawConnection(context, this, conn.getNode(conn.getNodeCount() / 2));
			}
		}
	}

	@Override
	public void setPlaying(boolean isPlaying) {
		super.setPlaying(isPlaying);
		// Cleared so the first update after switching does not advance the blink; update
		// recomputes it.
		mOn = false;
	}

	@Override
	public void saveState(PropertyMap modelMap) {
		super.saveState(modelMap);
		
		modelMap.putLogged("c", mColor.getId());
		
		// tc is written only when it is non-zero; loadState treats a missing tc as 0 and leaves
		// mTrainId null.
		modelMap.putIfChanged("tc", mTrainSegments.size(), 0);
		for (int i = 0; i < mTrainSegments.size(); i++) {
			modelMap.putLogged("tp" + i, mTrainSegments.get(i).getId());
		}

		modelMap.putLogged("s", mSize);
		modelMap.putLogged("m", mFlip);
	}

	@Override
	public void loadState(IdMap<Integer> referenceMap, PropertyMap modelMap) {
		super.loadState(referenceMap, modelMap);
		
		mColor = ColorOption.findById(PALETTE,
							modelMap.getInt("c", PALETTE[0].getId()));

		final int trainCount = modelMap.getInt("tc", 0);
		if (trainCount > 0) {
			mTrainId = new int[trainCount];
			for (int i = 0; i < trainCount; i++) {
				mTrainId[i] = modelMap.getInt("tp" + i, -1);
			}
		} else {
			mTrainId = null;
		}		
		
		// mFlip is read before wrapSide, which applies it; a missing s keeps the current size.
		mFlip = modelMap.getBoolean("m", mFlip);

		updateShadowTextures(-1f);

		wrapSide(modelMap.getInt("s", mSize));
		updateLightPositions();
	}

	@Override
	public void linkReferences(IdMap<Integer> referenceMap) {
		super.linkReferences(referenceMap);
		
		// Ids that no longer resolve to a Road are dropped.
		mTrainSegments.clear();
		if (mTrainId != null && mTrainId.length > 0) {
			for (int i = 0; i < mTrainId.length; i++) {
				Road r = referenceMap.getIfInstanceOf(mTrainId[i], Road.class);
				if (r != null) {
					mTrainSegments.add(r);
				}
			}
		}
	}

	public ColorOption getColor() {
		return mColor;
	}

	public void setColor(ColorOption color) {
		this.mColor = color;
	}

	public List<Road> getTrainSegments() {
		return mTrainSegments;
	}

	public List<Road> getConnections() {
		return getTrainSegments();
	}

	/** Drops the linked roads the context no longer holds, as removeStaleTrains. */
	public void setContext(GameContext context) {
		removeStaleTrains(context);
	}

	/** The size, 1 to 3, as centerCorners. */
	public int getSize() {
		return centerCorners();
	}

	/** Rebuilds the pole at the size, as wrapSide. */
	public void setSize(int size) {
		wrapSide(size);
	}

	public boolean isFlip() {
		return mFlip;
	}

	/**
	 * Only stores the flag; wrapSide applies it to the textures and light positions.
	 */
	public void setFlip(boolean flip) {
		this.mFlip = flip;
	}

	public boolean isMirrored() {
		return isFlip();
	}

	/** Same as {@link #setFlip}; wrapSide applies it. */
	public void setMirrored(boolean mirrored) {
		setFlip(mirrored);
	}

	public void setRenderConnections(boolean mRailRenderConnections) {
		this.mRenderConnections = mRailRenderConnections;
	}
	
	@Override
	public void attach(Element entity) {
		super.attach(entity);
		
		// Copies color, flip and size from another pole; flip is set first because wrapSide reads
		// it.
		if (entity instanceof SignalPole) {
			SignalPole mp = (SignalPole) entity;
			
			setColor(mp.getColor());
			setFlip(mp.isFlip());
			wrapSide(mp.centerCorners());
		}
	}
}
