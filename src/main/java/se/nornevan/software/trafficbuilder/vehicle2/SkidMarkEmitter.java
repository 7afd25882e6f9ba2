package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

/**
 * Skid mark rendering
 */
public class SkidMarkEmitter {

	private final com.badlogic.gdx.math.Vector2 lastLeft = new com.badlogic.gdx.math.Vector2();
	private final com.badlogic.gdx.math.Vector2 lastRight = new com.badlogic.gdx.math.Vector2();
	/**
	 * Static, so all emitters share these scratch values; update must not run on two emitters at
	 * once.
	 */
	private static final com.badlogic.gdx.math.Vector2 offset = new com.badlogic.gdx.math.Vector2();
	private static final com.badlogic.gdx.math.Vector2 point = new com.badlogic.gdx.math.Vector2();
	private final RoadPiece vehicle;
	private float timer;
	private int trailType;
	private boolean skipNext;
	private final SkidMarkRenderer renderer;

	public SkidMarkEmitter (RoadPiece vehicle, SkidMarkRenderer renderer) {
		this.vehicle = vehicle;
		this.renderer = renderer;
	}

	/**
	 * Starts a new trail; the first mark after this is skipped
	 *
	 * @param type trail id passed on to the renderer
	 */
	public void startTrail (int type) {
		// The trail's first emit only records positions, so the new trail is not joined to the
		// previous trail's last points.
		skipNext = true;
		trailType = type;
		// Starting at the threshold makes the next update emit at once.
		timer = 0.1f;
	}

	/**
	 * Updates the emitter
	 *
	 * @param origin front axis origin
	 * @param angle global rotation
	 * @param delta time
	 */
	public void update (com.badlogic.gdx.math.Vector2 origin, float angle, float delta) {
		timer += delta;
		if (timer >= 0.1f) {
			// Resets to 0 rather than carrying the excess, so a delta of 0.25 still gives a single
			// emit.
			timer = 0f;
			offset.set(0, (vehicle.getWidth() / 2));
			offset.rotateRad(angle);
			point.set(origin.x + offset.x, origin.y + offset.y);
			offset.set(origin.x - offset.x, origin.y - offset.y);

			if (offset.dst(lastLeft) > 3) {
				if (skipNext) {
					// skipNext is cleared only when the threshold check passes, so the skip waits
					// for the first emit that gets past it.
					skipNext = false;
				} else {
					// Add segments
					renderer.addSegment(
						lastLeft.x, lastLeft.y,
						offset.x, offset.y, trailType
					);
					renderer.addSegment(
						lastRight.x, lastRight.y,
						point.x, point.y, trailType
					);
				}
			}

			// Last points are updated on every emit, whether or not segments were added.
			lastLeft.set(offset);
			lastRight.set(point);
		}

	}

}
