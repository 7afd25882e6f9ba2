/*
 * Keeps four editable corners that move with the element and turn with a rotation handle, and
 * builds a top shadow quad and two side shadow quads from them. updateBounds shifts the corners by
 * the distance moved since the last applied position. refresh then rebuilds the top quad and the
 * bounding box and resets mShadowId. prepareShadow rebuilds the side quads only when the shadow
 * cache's count differs from mShadowId, and renderShadow draws them. update pushes render state
 * and renderShadow pops it, so each update call needs a matching shadow draw after it. Corner
 * drags that would collapse the quad are undone in Corner.update.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;

/**
 * Four-cornered area that casts shadows.
 */
public abstract class ShadowedQuad extends Element {

	private static final long serialVersionUID = -5620941371872365554L;

	/**
	 * These scratch vectors are static, so every instance shares them, and their contents last
	 * only within a single method call.
	 */
	private static final Vector2 tempVecA = new Vector2();
	private static final Vector2 tempVecB = new Vector2();
	private static final Vector2 tempVecC = new Vector2();
	private static final Vector2 tempVecD = new Vector2();

	/**
	 * The element position that the corners were last moved to. updateBounds translates the
	 * corners by the difference from it.
	 */
	private float mOldX;
	private float mOldY;
	
	/**
	 * The doubled shadow offsets of the two shaded edges, and each edge's index into mVertShadows.
	 */
	protected float mSide1Shadow;
	protected int mSide1ShadowIndex;
	protected float mSide2Shadow;
	protected int mSide2ShadowIndex;
	
	protected final Corner mCorner1 = new Corner();
	protected final Corner mCorner2 = new Corner();
	protected final Corner mCorner3 = new Corner();
	protected final Corner mCorner4 = new Corner();
	/**
	 * The order matters: getCorner wraps indices around this array, so the corners must go round
	 * the quad 1, 2, 3, 4.
	 */
	protected final Segment[] mCorners = new Corner[] { mCorner1, mCorner2, mCorner3, mCorner4 };

	private final float[] mVertsShadowTop = RoadRenderer.createQuadBuffer();
	protected final float[] mVertsShadow1 = RoadRenderer.createQuadBuffer();
	protected final float[] mVertsShadow2 = RoadRenderer.createQuadBuffer();
	/**
	 * A value of -1 never matches the cache, so the next prepareShadow always rebuilds.
	 */
	private int mShadowId = -1;
	
	protected final float[] mVertShadows = new float[4];

	protected boolean mForcedTopShadow = false;
	/**
	 * Values of 0 or less leave the edge choice automatic. A positive value shades the edge from
	 * that corner index to the next one.
	 */
	protected int mForcedShadowSide1 = -1;
	protected int mForcedShadowSide2 = -1;
	protected final Pointer mAngleRotationVector = new Pointer(this) {

		@Override
		protected void onAngleChanged(float angle) {
			ShadowedQuad.this.rotateCorners(angle);
		}
		
	};
	
	/**
	 * Constructor.
	 */
	public ShadowedQuad(Scene scene) {
		super(scene);

		// The corners start as a 100 × 100 square around the origin.
		setEditorPoints(mCorner1, mCorner2, mCorner3, mCorner4, this, mAngleRotationVector);
		mCorner1.set(-50, -50);
		mCorner2.set(50, -50);
		mCorner3.set(50, 50);
		mCorner4.set(-50, 50);
		markCornersApplied();
	}

	/**
	 * Records each corner's current position as the one a collapsed drag returns to.
	 */
	private void markCornersApplied() {
		for (int i = 0; i < mCorners.length; i++) {
			Corner corner = (Corner) mCorners[i];
			corner.mOldX = corner.x;
			corner.mOldY = corner.y;
		}
	}
	
	@Override
	public void updateBounds() {
		
		super.updateBounds();
		
		// For example, moving from (0, 0) to (10, 5) shifts every corner by (10, 5).
		float moveX = x - mOldX;
		float moveY = y - mOldY;
		
		for (int i = 0; i < mCorners.length; i++) {
			mCorners[i].translate(moveX, moveY);
		}
		mAngleRotationVector.updatePosition();
		
		mOldX = x;
		mOldY = y;

		refresh();
	}

	@Override
	public Bounds getBounds() {
		return mBoundingBox;
	}

	/**
	 * The corners were placed at the current position: the next updateBounds moves them only by
	 * the moves after this.
	 */
	protected void markPositionApplied() {
		mOldX = x;
		mOldY = y;
	}

	/**
	 * Set a new rectangle for this area.
	 */
	public void setRect(float centerX, float centerY, float width, float height) {

		mCorner1.set(-width / 2f, -height / 2f);
		mCorner2.set(width / 2f, -height / 2f);
		mCorner3.set(width / 2f, height / 2f);
		mCorner4.set(-width / 2f, height / 2f);

		set(centerX, centerY);
		
		// Hard update
		mOldX = 0f;
		// Clearing the old position makes the following updateBounds shift the origin-based
		// corners by the full centre. With centre (200, 100), width 40 and height 20, corner 1
		// ends at (180, 90).
		mOldY = 0f;
		updateBounds();
	}
	
	/**
	 * Rotates the corners around the center by the given angle.
	 */
	public void rotateCorners(float angle) {
		// The corners are absolute positions, so each one is shifted to the centre, rotated there
		// and shifted back.
		mCorner1.sub(this).rotateRad(angle).add(this);
		mCorner2.sub(this).rotateRad(angle).add(this);
		mCorner3.sub(this).rotateRad(angle).add(this);
		mCorner4.sub(this).rotateRad(angle).add(this);

		refresh();
	}

	/** 
	 * Draws the body, when shadowed, and the front.
	 */
	public void update(RenderContext context) {
		
		context.pushState();

		if (hasShadow()) {
			drawBody2(context);
		}
		drawFront(context);
	}

	/**
	 * Draw the shadowed parts.
	 */
	public void drawShadow(RenderContext context, boolean insideBuilding) {
		renderShadow(context, insideBuilding);
	}
	
	/**
	 * Recomputes the shadow vertices when the shadow cache has changed.
	 */
	public void prepareShadow(RenderContext context) {
		// The cache's count serves as a version number, so the work is skipped until the cache
		// changes or mShadowId is reset.
		if (context.getShadowCache().differsFrom(mShadowId)) {
			computeShadowVerts(context.getShadowCache());
			computeSideShadows(context.getShadowCache().getMultiplier());
			mShadowId = context.getShadowCache().getCount();
		}
	}

	/*
	 * The names the subclasses call these by: render is update, refreshShadow is prepareShadow,
	 * and the shadow draws are drawShadow.
	 */
	public void render(RenderContext context) {
		update(context);
	}

	public void refreshShadow(RenderContext context) {
		prepareShadow(context);
	}

	/** Moves the corners with the position and rebuilds the shadows, as updateBounds. */
	public void updateShadow() {
		updateBounds();
	}

	public void drawTexture(RenderContext context) {
		update(context);
	}

	public void drawBoxShadow(RenderContext context) {
		prepareShadow(context);
	}

	public void castShadow(RenderContext context, boolean insideBuilding) {
		drawShadow(context, insideBuilding);
	}

	public void drawShadowBoxes(RenderContext context, boolean insideBuilding) {
		drawShadow(context, insideBuilding);
	}

	public void drawSideShadows(RenderContext context, boolean insideBuilding) {
		drawShadow(context, insideBuilding);
	}

	protected void renderShadow(RenderContext context, boolean insideBuilding) {
		context.popState();
		
		if (hasShadow()) {
			context.setShadow(insideBuilding);
			RoadRenderer.fillQuad(context.getBatch(), 0, 0, mVertsShadow1, getSide1Texture());
			RoadRenderer.fillQuad(context.getBatch(), 0, 0, mVertsShadow2, getSide2Texture());
		}
		if (! hasShadow() || mForcedTopShadow) {
			context.setShadow(insideBuilding);
			float angle = getAngle();
			float ofs_x = context.getShadowCache().getMultiplier() * angle;
			RoadRenderer.fillQuad(context.getBatch(), ofs_x, angle, mVertsShadowTop, getTopTexture());

		}
	}
	
	/**
	 * Computes the shadow offset of each side from the shadow state.
	 */
	protected void computeShadowVerts(TickState state) {
		
		// Ties keep the higher-numbered corner, because a later corner replaces the current one
		// only when its y is strictly greater.
		Segment highCorner = mCorner4;
		
		if (mCorner3.y > highCorner.y) {
			highCorner = mCorner3;
		}
		if (mCorner2.y > highCorner.y) {
			highCorner = mCorner2;
		}
		if (mCorner1.y > highCorner.y) {
			highCorner = mCorner1;
		}
		

		float mult = state.getMultiplier() / 5.5f * state.getThreshold();
		float ofs;

		// Each entry is −dir.x × mult − dir.y × 0.03, using the unit direction of one edge. Entry
		// 0 is edge 2–3, entry 1 is edge 3–4, entry 2 is edge 4–1 and entry 3 is edge 1–2. For the
		// default square, edge 2–3 gives (0, −1), so its offset is 0.03.
		tempVecA.set(mCorner2).sub(mCorner3).setLength(1.0f);
		ofs = (-tempVecA.x * mult) - (tempVecA.y * 0.03f);
		mVertShadows[0] = ofs;
		
		tempVecA.set(mCorner3).sub(mCorner4).setLength(1.0f);
		ofs = (-tempVecA.x * mult) - (tempVecA.y * 0.03f);
		mVertShadows[1] = ofs;

		tempVecA.set(mCorner4).sub(mCorner1).setLength(1.0f);
		ofs = (-tempVecA.x * mult) - (tempVecA.y * 0.03f);
		mVertShadows[2] = ofs;

		tempVecA.set(mCorner1).sub(mCorner2).setLength(1.0f);
		ofs = (-tempVecA.x * mult) - (tempVecA.y * 0.03f);
		mVertShadows[3] = ofs;

		// The two edges picked are the one leaving the high corner and the one after it. For
		// example, corner 2 selects edges 2–3 and 3–4.
		if (highCorner == mCorner1) {
			mSide1ShadowIndex = 3;
			mSide2ShadowIndex = 0;
		} else if (highCorner == mCorner2) {
			mSide1ShadowIndex = 0;
			mSide2ShadowIndex = 1;
		} else if (highCorner == mCorner3) {
			mSide1ShadowIndex = 1;
			mSide2ShadowIndex = 2;
		} else {
			mSide1ShadowIndex = 2;
			mSide2ShadowIndex = 3;
		}

		mSide1Shadow = mVertShadows[mSide1ShadowIndex] * 2f;
		mSide2Shadow = mVertShadows[mSide2ShadowIndex] * 2f;
		setPool(state);
	}

	/**
	 * Runs after the shadow offsets are computed, for subclasses that shade their sides from them.
	 * Subclasses hook in under either name; this one calls applyTick.
	 */
	protected void setPool(TickState state) {
		applyTick(state);
	}

	protected void applyTick(TickState state) {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPlaying(boolean playing) {
		// The shadow quads are rebuilt on the next prepareShadow.
		mShadowId = -1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadState(IdMap<Integer> ids, PropertyMap properties) {
		super.loadState(ids, properties);

		loadCorner(1, mCorner1, properties);
		loadCorner(2, mCorner2, properties);
		loadCorner(3, mCorner3, properties);
		loadCorner(4, mCorner4, properties);

		refresh();
		
		mOldX = x;
		mOldY = y;
		// The rotation handle is aligned with the edge from corner 2 to corner 1.
		mAngleRotationVector.rotateBy(tempVecA.set(mCorner1).sub(mCorner2).angleRad());
	}

	protected void loadCorner(int number, Vector2 corner, PropertyMap properties) {
		// The keys look like "c1x" and "c1y". A missing key leaves the coordinate at 0.
		corner.x = properties.getFloat("c" + number + "x", 0.0f); 
		corner.y = properties.getFloat("c" + number + "y", 0.0f);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(final PropertyMap properties) {
		super.saveState(properties);
		
		saveCorner(1, mCorner1, properties);
		saveCorner(2, mCorner2, properties);
		saveCorner(3, mCorner3, properties);
		saveCorner(4, mCorner4, properties);
	}
	
	protected void saveCorner(int number, Vector2 corner, PropertyMap properties) {
		properties.putLogged("c" + number + "x", corner.x);
		properties.putLogged("c" + number + "y", corner.y);
	}

	/**
	 * Center the middle of the object, given current corners. 
	 */
	private void centerCorners() {

		// The x comes from the midpoint of diagonal 1–3 and the y from the midpoint of diagonal
		// 2–4, which is the true centre for a rectangle.
		float centerX = mCorner1.x + ((mCorner3.x - mCorner1.x) / 2f);
		float centerY = mCorner2.y + ((mCorner4.y - mCorner2.y) / 2f);
		
		set(centerX, centerY);
		
		// Recording the position means a later updateBounds does not move the corners a second
		// time.
		mOldX = centerX;
		mOldY = centerY;
	}

	/**
	 * Rebuilds the top quad and the bounds after the corners have been moved.
	 */
	protected void refresh() {
		refreshBounds(true);
	}
	
	/**
	 * Rebuilds the top quad; the bounding box is updated when move is set.
	 */
	protected void refreshBounds(boolean move) {
		float angle = getAngle();
		
		// The vertices go in corner order 2, 1, 4, 3, each raised by getAngle() in y.
		RoadRenderer.fillQuad(Color.WHITE, getTopTexture(), mVertsShadowTop, mCorner2.x, mCorner2.y - angle, mCorner1.x, mCorner1.y - angle, mCorner4.x, mCorner4.y - angle, mCorner3.x, mCorner3.y - angle);

		mShadowId = -1;
		markCornersApplied();
		mAngleRotationVector.updatePosition();
		if (move) {
			// The box is widened by 5 × getAngle() on both sides in x, and raised by getAngle() in
			// y.
			mBoundingBox.setPosition(GeometryUtils.findExtremeX(mCorners, true).x - getAngle() * 5f, GeometryUtils.findExtremeY(mCorners, true).y - getAngle());
			mBoundingBox.setSize(
					GeometryUtils.findExtremeX(mCorners, false).x - mBoundingBox.getX() + getAngle() * 5f, 
					GeometryUtils.findExtremeY(mCorners, false).y - mBoundingBox.getY());
		}
	}

	protected void computeSideShadows(float multiplier) {

		// Each side shadow is stretched horizontally by this amount.
		float ox = getAngle() * multiplier;

		Segment c;
		
		// The leftmost corner is used when the multiplier is negative, otherwise the rightmost. On
		// a tie, the earlier corner is kept.
		if (multiplier < 0) {
			c = mCorner1;
			if (mCorner2.x < c.x) {
				c = mCorner2;
			}
			if (mCorner3.x < c.x) {
				c = mCorner3;
			}
			if (mCorner4.x < c.x) {
				c = mCorner4;
			}
		}
		else {
			c = mCorner1;
			if (mCorner2.x > c.x) {
				c = mCorner2;
			}
			if (mCorner3.x > c.x) {
				c = mCorner3;
			}
			if (mCorner4.x > c.x) {
				c = mCorner4;
			}
		}
		
		// Side 1 is the edge from c to the previous corner, and side 2 is the edge from the next
		// corner to c. Each is extruded by ox.
		Segment c1 = getNeighbor(c, -1);
		Segment c2 = getNeighbor(c, 1);

		Segment alt_c1;
		Segment alt_c2;
		
		if (mForcedShadowSide1 > 0) {
			alt_c1 = getCorner(mForcedShadowSide1, 0);
			alt_c2 = getCorner(mForcedShadowSide1, 1);
			RoadRenderer.fillQuad(Color.WHITE, getSide1Texture(), mVertsShadow1, 
							alt_c1.x, alt_c1.y, 
							alt_c2.x, alt_c2.y, 
							alt_c2.x + ox, alt_c2.y, 
							alt_c1.x + ox, alt_c1.y);
		}
		else {
			RoadRenderer.fillQuad(Color.WHITE, getSide1Texture(), mVertsShadow1, c.x, c.y, c1.x, c1.y, c1.x + ox, c1.y, c.x + ox, c.y);
		}

		if (mForcedShadowSide2 > 0) {
			alt_c1 = getCorner(mForcedShadowSide2, 0);
			alt_c2 = getCorner(mForcedShadowSide2, 1);
			RoadRenderer.fillQuad(Color.WHITE, getSide2Texture(), mVertsShadow2, 
							alt_c1.x, alt_c1.y, 
							alt_c2.x, alt_c2.y, 
							alt_c2.x + ox, alt_c2.y, 
							alt_c1.x + ox, alt_c1.y);
		}
		else {
			RoadRenderer.fillQuad(Color.WHITE, getSide2Texture(), mVertsShadow2, c2.x, c2.y, c.x, c.y, c.x + ox, c.y, c2.x + ox, c2.y);
		}
	}

	/**
	 * Returns the corner at an offset from the given corner index.
	 */
	public Segment getCorner(int c, int d) {
		// Adding the length keeps the index non-negative when c + d ≥ −4. For example, corner 0
		// with d = −1 gives 3.
		return mCorners[(mCorners.length + c + d) % mCorners.length];
	}

	/**
	 * Returns a neighbour corner.
	 */
	protected Segment getNeighbor(Segment cn, int p) {

		for (int i = 0; i < mCorners.length; i++) {
			if (mCorners[i] == cn) {
				return getCorner(i, p);
			}
		}

		// Null is returned when the given segment is not one of this quad's corners.
		return null;
	}

	protected TextureRegion getSide1Texture() {
		return Theme.getInstance().shadowTexture;
	}
	
	protected TextureRegion getSide2Texture() {
		return Theme.getInstance().shadowTexture;
	}

	protected TextureRegion getTopTexture() {
		return Theme.getInstance().shadowTexture;
	}

	@Override
	public void update(float delta) {
	}
	
	protected abstract void drawBody2(RenderContext context);
	
	protected abstract void drawFront(RenderContext context);

	public abstract float getAngle();
	
	protected abstract boolean hasShadow();
	
	protected class Corner extends Wrapper {

		private float mOldX;
		private float mOldY;
		private int mIndex = -1; 
		
		@Override
		public void update() {
			
			// The corner finds its own index in mCorners once, on the first drag.
			if (mIndex == -1) {
				for (int i = 0; i < mCorners.length; i++) {
					
					if (mCorners[i] == this) {
						mIndex = i;
						break;
					}
				}
			}
			
			Segment c1 = getCorner(mIndex, -1);
			Segment c2 = getCorner(mIndex, 1);
			Segment c3 = getCorner(mIndex, 2);

			tempVecA.set(c3).sub(c1);
			tempVecB.set(c2).sub(c3);
			// The neighbours are saved before the collision checks, which may move them, so that
			// they can be restored.
			tempVecC.set(c2);
			AngleMath.checkCollision(c2, tempVecA, this, tempVecB, c3);

			tempVecA.set(c3).sub(c2);
			tempVecB.set(c1).sub(c3);
			tempVecD.set(c1);
			AngleMath.checkCollision(c1, tempVecA, this, tempVecB, c3);

			// If a neighbour ends up within 3 units of the opposite corner, the neighbours and
			// this corner go back to their previous positions.
			if ((c2.dst(c3) < 3f) || (c1.dst(c3) < 3f)) {
				// restore position
				c2.set(tempVecC);
				c1.set(tempVecD);
				set(mOldX, mOldY);
			}
			else {
				
				// none-collapsed corners, move center
				centerCorners();
				ShadowedQuad.this.refresh();
				
				mOldX = x;
				mOldY = y;
			}
		}

		@Override
		public Element getTarget() {
			return ShadowedQuad.this;
		}
	}

}
