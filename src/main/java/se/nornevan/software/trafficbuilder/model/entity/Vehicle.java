/*
 * Renders a car as a pseudo-3D body built from side quads extruded downward by a depth, optional
 * top quads and shadow quads, all posed by a heading held in a Pointer handle. update rebuilds the
 * side and top geometry and picks a side draw order from the heading quadrant. drawSides follows
 * that order, and drawShadows rebuilds shadows and side shading only when the tick state changes.
 * The static tmpA and tmpB vectors are shared scratch space that every geometry method overwrites.
 * Subclasses must set at least four sides before update, and the shadows before drawShadows.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.vehicle.TickState;

/**
 * A car element.
 */
public abstract class Vehicle extends Element {

	private static final long serialVersionUID = 1L;

	private static final Vector2 tmpA = new Vector2();
	private static final Vector2 tmpB = new Vector2();

	private Shadow[] mShadows;
	private Top[] mTops;
	private Side[] mSides;

	/** Cache for side render order. */
	private final int[] mRenderOrder = new int[4];
	private int mShadowId = -1;

	/**
	 * Heading handle offset by 90 degrees; dragging it runs Pointer.update, whose angle callback
	 * rebuilds this vehicle's geometry.
	 */
	private final Pointer mAngleVector = new Pointer(true, this) {

		private static final long serialVersionUID = 1L;

		@Override
		protected void onAngleChanged(final float angleDelta) {
			Vehicle.this.update();
		}
	};

	public Vehicle(final Scene type) {
		super(type);
		setEditorPoints(this, mAngleVector);
	}

	protected void setSides(final Side[] sides) {
		this.mSides = sides;
	}

	protected void setTops(final Top[] tops) {
		this.mTops = tops;
	}

	protected void setShadows(final Shadow[] shadows) {
		this.mShadows = shadows;
	}

	@Override
	public void update() {
		super.update();
		mAngleVector.updatePosition();
		// mSides has no null check here, so setSides must precede the first update, including the
		// one reached from loadState.
		for (int i = 0; i < mSides.length; i++) {
			mSides[i].updateSide();
		}
		if (mTops != null) {
			for (int i = 0; i < mTops.length; i++) {
				mTops[i].updateTop();
			}
		}
		final float currentAngle = getHeading();
		final int orderOffset;
		// The quadrant of the heading in degrees picks a rotation of 0..3: heading 45 gives offset
		// 2 and order [2, 3, 0, 1].
		if (currentAngle < -90f) {
			orderOffset = 0;
		} else if (currentAngle < 0f) {
			orderOffset = 1;
		} else if (currentAngle < 90f) {
			orderOffset = 2;
		} else {
			orderOffset = 3;
		}
		for (int i = 0; i < mRenderOrder.length; i++) {
			mRenderOrder[i] = (i + orderOffset) % 4;
		}
		// Resets the stored tick id to its starting value of -1, dropping the record of which tick
		// the shadows were built for.
		mShadowId = -1;
	}

	/** Set body angle. */
	public void setBodyAngle(final float angle) {
		mAngleVector.setAbsoluteAngle(angle);
		// Angle in radians; the explicit update is needed because rotateBy moves the handle
		// without calling onAngleChanged.
		update();
	}

	/** Get body angle. */
	public float getAngle() {
		return mAngleVector.getAngleRadians();
	}

	public float getHeading() {
		return mAngleVector.getAngle();
	}

	/** Render front and sides. */
	public void drawSides(final RenderContext context) {
		for (int i = 0; i < mRenderOrder.length; i++) {
			// Tints alternate between the sides at order positions 2 and 3: with order [2, 3, 0,
			// 1], sides 2 and 0 take side 0's colour, and sides 3 and 1 take side 1's.
			context.setColor(mSides[mRenderOrder[2 + (i % 2)]].color);
			mSides[mRenderOrder[i]].drawSide(context);
		}
		if (mTops != null) {
			for (int i = 0; i < mTops.length; i++) {
				mTops[i].drawTop(context);
			}
		}
	}

	/** Render shadows. */
	public void drawShadows(final RenderContext context) {
		// Shadow geometry is only rebuilt when the tick state has changed
		if (context.getTickState().differsFrom(mShadowId)) {
			// The side shading from drawSideLabel is refreshed only inside this branch, together
			// with the shadows.
			mShadowId = context.getTickState().getCount();
			for (int i = 0; i < mShadows.length; i++) {
				// Casts each shadow from a neighbour of its render slot, chosen by the sign of the
				// multiplier: a slot holding side 2 uses side 3 when the multiplier is negative
				// and side 1 otherwise.
				final int renderIndex = context.getTickState().getMultiplier() < 0 ? (mRenderOrder[i] + 1) % 4 : (mRenderOrder[i] + 3) % 4;
				mShadows[i].computeShadow(mSides[renderIndex], context.getTickState());
			}
			for (int i = 0; i < mSides.length; i++) {
				mSides[i].drawSideLabel(context);
			}
		}
		for (int i = 0; i < mShadows.length; i++) {
			mShadows[i].drawShadow(context);
		}
		if (mTops != null) {
			for (int i = 0; i < mTops.length; i++) {
				mTops[i].drawTopShadow(context);
			}
		}
	}

	public class Side {

		private final float[] vertices = RoadRenderer.createQuadBuffer();
		private final Color color = new Color();
		private final TextureRegion texture;
		private final TextureRegion shadowTexture;
		private final float startX;
		private final float startY;
		private final float depth;

		public Side(final TextureRegion texture, final TextureRegion shadowTexture, final float startX, final float startY,
				final float endX, final float endY, final float depth) {
			this.texture = texture;
			this.shadowTexture = shadowTexture;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.depth = depth;
		}

		private final float endX;
		private final float endY;

		public void updateSide() {
			final float angle = getAngle();
			// Rotates the side's endpoints by the body angle about the vehicle position; the lower
			// edge repeats them shifted by −depth in y.
			tmpB.set(endX, endY).rotateRad(angle).add(getX(), getY());
			tmpA.set(startX, startY).rotateRad(angle).add(getX(), getY());
			RoadRenderer.fillQuad(
					Color.WHITE,
					texture,
					vertices,
					// Body top
					tmpB.x,
					tmpB.y,
					tmpA.x,
					tmpA.y,

					// Body bottom
					tmpA.x,
					tmpA.y - depth,
					tmpB.x,
					tmpB.y - depth);
		}

		public void drawSide(final RenderContext context) {
			RoadRenderer.drawBuffer(context.getBatch(), 0f, 0f, vertices, texture);
		}

		public void drawSideLabel(final RenderContext context) {
			final TickState tickState = context.getTickState();
			// Shading scales with the tick multiplier over 5.5 times its threshold: multiplier 5.5
			// and threshold 1 give 1.
			final float tmp = tickState.getMultiplier() / 5.5f * tickState.getThreshold();
			final float angle = getAngle() - (float) Math.PI * 0.5f;
			tmpB.set(endX, endY).rotateRad(angle);
			tmpA.set(startX, startY).rotateRad(angle);
			// The rotated edge becomes a unit vector; facing −x with that factor of 1 gives
			// steepness 1 and a brighten amount of 0.95.
			tmpA.sub(tmpB).setLength(1f); // normal
			float steepness = (-tmpA.x * tmp) - (tmpA.y * 0.03f);
			ColorUtils.brightenInto(Color.WHITE, steepness - 0.05f, color);
		}
	}

	public class Top {

		private final float[] vertices = RoadRenderer.createQuadBuffer();
		private final float[] shadowVertices = RoadRenderer.createQuadBuffer();
		private final TextureRegion topTexture;
		private final TextureRegion bodyTexture;
		private final float startX;
		private final float startY;
		private final float offset;

		public Top(final TextureRegion topTexture, final TextureRegion bodyTexture, final float startX, final float startY,
				final float endX, final float endY, final float offset) {
			this.topTexture = topTexture;
			this.bodyTexture = bodyTexture;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.offset = offset;
		}

		private final float endX;
		private final float endY;

		public void updateTop() {
			final float angle = getAngle();
			final float x = getX();
			final float y = getY();
			final Vector2 end = Vehicle.tmpB;
			final Vector2 start = Vehicle.tmpA;
			// endY is negated for the end corner, and the quad is mirrored through the vehicle
			// centre using ± start and end.
			end.set(endX, -endY).rotateRad(angle);
			start.set(startX, startY).rotateRad(angle);
			RoadRenderer.fillQuad(
					Color.WHITE,
					topTexture,
					vertices,
					// Body top
					x - start.x,
					y - start.y - offset,
					x - end.x,
					y - end.y - offset,
					x + start.x,
					y + start.y - offset,
					x + end.x,
					y + end.y - offset);
			// Same corners without the offset, drawn as the top's shadow.
			RoadRenderer.fillQuad(
					Color.WHITE,
					bodyTexture,
					shadowVertices,
					// Body bottom
					x - start.x,
					y - start.y,
					x - end.x,
					y - end.y,
					x + start.x,
					y + start.y,
					x + end.x,
					y + end.y);
		}

		public void drawTop(final RenderContext context) {
			context.pushOffset();
			RoadRenderer.drawBuffer(context.getBatch(), 0f, 0f, vertices, topTexture);
		}

		public void drawTopShadow(final RenderContext context) {
			context.pushMatrix();
			// The shadow shifts in x by offset times the multiplier: offset 3 and multiplier −2
			// give −6.
			RoadRenderer.drawBuffer(context.getBatch(), offset * context.getTickState().getMultiplier(), 0f, shadowVertices, bodyTexture);
		}
	}

	public class Shadow {

		private final float[] vertices = RoadRenderer.createQuadBuffer();
		private TextureRegion sprite;

		public void computeShadow(final Vehicle.Side side, final TickState tickState) {
			// The shadow's far edge slides in x by the multiplier times the side's depth: depth 4
			// and multiplier 1.5 give 6.
			final float shift = tickState.getMultiplier() * side.depth;
			sprite = side.shadowTexture;
			final float angle = getAngle();
			tmpB.set(side.endX, side.endY).rotateRad(angle).add(getX(), getY());
			tmpA.set(side.startX, side.startY).rotateRad(angle).add(getX(), getY());
			RoadRenderer.fillQuad(
					Color.WHITE,
					sprite,
					vertices,
					// Body top
					tmpB.x,
					tmpB.y,
					tmpA.x,
					tmpA.y,

					// Bottom shifted along the shadow direction
					tmpA.x + shift,
					tmpA.y,
					tmpB.x + shift,
					tmpB.y);
		}

		public void drawShadow(final RenderContext context) {
			// Nothing is drawn before the first computeShadow sets the sprite.
			if (sprite != null && context.isShadowEnabled()) {
				context.pushMatrix();
				RoadRenderer.drawBuffer(context.getBatch(), 0f, 0f, vertices, sprite);
			}
		}
	}

	@Override
	public void saveState(final PropertyMap ref) {
		super.saveState(ref);
		// Stored in radians, matching what setBodyAngle expects on load.
		ref.put("an", getAngle());
	}

	@Override
	public void loadState(final IdMap<Integer> idMap, final PropertyMap ref) {
		super.loadState(idMap, ref);
		// Runs after the base load so the position is set before update rebuilds the geometry
		// around it.
		setBodyAngle(ref.getFloat("an", 0f));
	}
}
