package se.nornevan.software.trafficbuilder.geometry2;

import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;

/**
 * Holds one 2D transform and applies it to packed x,y coordinate arrays. Not thread safe: the
 * transform and the scratch vector are reused by every call.
 */
public class TransformHelper {

	private final Affine2 transform = new Affine2();
	private final Vector2 scratch = new Vector2();

	/**
	 * Sets the transform to a rotation by the given radians about (x, y): the shapes turn by a
	 * vehicle's heading, which is in radians.
	 */
	public void rotateAround(float radians, float x, float y) {
		transform.setToTranslation(x, y).rotateRad(radians).translate(-x, -y);
	}

	/**
	 * Transforms count points, read as x,y pairs from src at srcOffset, into dst at dstOffset. The
	 * arrays may be the same.
	 */
	public void transformPoints(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {
		for (int i = 0; i < count; i++) {
			scratch.set(src[srcOffset + i * 2], src[srcOffset + i * 2 + 1]);
			transform.applyTo(scratch);
			dst[dstOffset + i * 2] = scratch.x;
			dst[dstOffset + i * 2 + 1] = scratch.y;
		}
	}
}
