/*
 * Keeps a handle a fixed 20 units from its parent element and tracks its heading. When the handle
 * is dragged, update derives the angle from its position and reports the change through
 * onAngleChanged. rotateBy and setAbsoluteAngle instead turn the offset vector and move the handle
 * to match.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.scenery.Wrapper;

/**
 * Direction indicator.
 */
public class Pointer extends Wrapper {

	private float mCurrentAngle;
	private float mOldRad = 0f;
	private final Vector2 mVector = new Vector2(20f, 0f);
	private final boolean mOffset90;
	private final Element mParent;

	public Pointer(final boolean offset90, final Element parent) {
		mOffset90 = offset90;
		mParent = parent;
		// offset90 starts the 20-unit offset along +y rather than +x.
		mVector.set(offset90 ? 0f : 20f, offset90 ? 20f : 0f);
	}

	/** Construct a pointer. */
	public Pointer(final Element parent) {
		this(false, parent);
	}

	public void updatePosition() {
		final Element parent = getTarget();
		set(parent).add(mVector);
	}

	/** Rotate by the specified angle. */
	public void rotateBy(final float angle) {
		// Angle is in radians; mOldRad accumulates without wrapping, so mCurrentAngle can pass
		// ±180 degrees, and onAngleChanged is not called here.
		mVector.rotateRad(angle);
		mOldRad += angle;
		mCurrentAngle = (float) Math.toDegrees(mOldRad);
		updatePosition();
	}

	/**
	 * Set absolute angle
	 */
	public void setAbsoluteAngle(final float rad) {
		// Example: a current angle of π/2 and a target of π rotate by π/2.
		rotateBy(rad - getAngleRadians());
	}

	@Override
	public void update() {
		// Rescales the handle's offset from the parent to 20 units, so updatePosition below snaps
		// the handle back onto that circle.
		mVector.set(this).sub(getTarget()).setLength(20f);
		float angle = mOffset90 ? (mVector.angleRad() - (float) Math.PI * (0.5f))
				: mVector.angleRad();
		// angleRad lies in (−π, π]; the offset90 shift can push it below −π, e.g. −3π/4 − π/2 =
		// −5π/4, which wraps to 3π/4.
		if (angle < (float) -Math.PI) {
			angle += (float) (Math.PI * 2f);
		}
		updatePosition();
		mCurrentAngle = (float) Math.toDegrees(angle);
		// Called before mOldRad is overwritten so the delta is taken against the previous angle.
		onAngleChanged(angle - mOldRad);
		mOldRad = angle;
	}

	protected void onAngleChanged(final float angleDelta) {
		// subclass
	}

	@Override
	public Element getTarget() {
		return mParent;
	}

	@Override
	public void draw(final RenderContext context) {
		super.draw(context);
		final TextureRegion region = Theme.getInstance().pointerTexture;
		// Drawn centred on the parent rather than on the handle, rotated about the region's centre
		// by the current angle, plus 90 degrees when offset90.
		context.getBatch().draw(
				region,
				getTarget().x - region.getRegionWidth() / 2,
				getTarget().y - region.getRegionHeight() / 2,
				region.getRegionWidth() / 2,
				region.getRegionHeight() / 2,
				region.getRegionWidth(),
				region.getRegionHeight(),
				1f,
				1f,
				mCurrentAngle + (mOffset90 ? 90 : 0));
	}

	/**
	 * Get angle.
	 *
	 * @return Current angle.
	 */
	public float getAngle() {
		return mCurrentAngle;
	}

	public float getAngleRadians() {
		return (float) Math.toRadians(mCurrentAngle);
	}
}
