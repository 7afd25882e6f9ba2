/*
 * A VehicleActor that can pull one trailer. attachTrailer marks the trailer, builds a composite
 * shape from both vehicles and lengthens the reported length, and each later updatePosition drags
 * the trailer behind. Ticks, release and signal events, and finish are forwarded to the trailer.
 * While a trailer is attached, getFrontPosition and getBodyLength answer from the trailer. enter
 * drops any trailer and resets the shape and length to this vehicle alone, so a trailer must be
 * attached after enter.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry2.RoadGroup;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

/**
 * Vehicle that may tow an attached trailer
 */
public class TowingVehicle extends VehicleActor {

	private DirectionalSmokingVehicle trailer;
	private static final com.badlogic.gdx.math.Vector2 tmpVector = new com.badlogic.gdx.math.Vector2();
	private final RoadGroup compositeShape;
	private float towOffset;

	public TowingVehicle (VehicleType type, RoadPiece sprite, TickState tickState, Vehicle displayEntity) {
		super(type, sprite, tickState, displayEntity);
		// compositeShape is the single object that createSprite returns; enter and attachTrailer
		// only replace the list of shapes inside it.
		compositeShape = new RoadGroup(super.createSprite(true));
	}

	@Override
	public void enter (LaneSequence lane) {
		super.enter(lane);
		trailer = null;
		compositeShape.setShapes(new Shape[] {super.createSprite(true)});
		// super.getLength is used because this class's getLength returns towOffset itself.
		towOffset = super.getLength();
	}

	/**
	 * Attaches a trailer to this towing vehicle
	 *
	 * @param vehicle vehicle to attach
	 */
	public void attachTrailer (DirectionalSmokingVehicle vehicle) {
		vehicle.markAsTrailer();
		trailer = vehicle;
		compositeShape.setShapes(new Shape[] {super.createSprite(true), vehicle.createSprite(true)});
		// The combined length is this vehicle's length minus its body length, plus the trailer's
		// length minus its spacing. For example, 40 - 30 + 35 - 5 = 40.
		towOffset = super.getLength() - super.getBodyLength() + vehicle.getLength() - vehicle.getSpacing();
	}

	@Override
	public void updatePosition (float delta) {
		if (!isFinished()) {
			super.updatePosition(delta);

			// Re-compute the trailer position from the towing vehicle's rear position
			if (trailer != null) {
				// The trailer is pinned to super.getFrontPosition, which is this vehicle's own
				// point. This class's getFrontPosition would return the trailer's point instead.
				trailer.getPosition().set(super.getFrontPosition());
				tmpVector.set(trailer.getPosition()).sub(trailer.getFrontPosition());
				// The vector runs from the trailer's old front point to its new position, and its
				// angle in degrees becomes the trailer's heading. The front point is then put back
				// along that same line. For a trailer length of 35, spacing of 5 and body length
				// of 20, it lands 10 units behind the position.
				float deltaDist = tmpVector.angle();
				tmpVector.setLength(
					trailer.getLength() -
					trailer.getSpacing() -
					trailer.getBodyLength()
				);
				trailer.getFrontPosition().set(trailer.getPosition()).sub(tmpVector);
				trailer.setPose(trailer.getFrontPosition().x, trailer.getFrontPosition().y, deltaDist);
				trailer.markDirty();
			}

		}
	}

	@Override
	public void tick (float delta) {
		super.tick(delta);
		if (trailer != null) {
			trailer.tick(delta);
		}
	}

	@Override
	public void onRelease (int id, RenderContext context) {
		super.onRelease(id, context);
		if (trailer != null) {
			trailer.onRelease(id, context);
		}
	}

	@Override
	public void onSignal (int id, RenderContext context) {
		super.onSignal(id, context);
		if (trailer != null) {
			trailer.onSignal(id, context);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (trailer != null) {
			trailer.finish();
			trailer = null;
		}
	}

	@Override
	public Shape createSprite(boolean rotatedBB) {
		// The shapes returned by both calls are dropped, and the composite set up in enter or
		// attachTrailer is returned instead.
		super.createSprite(rotatedBB);
		if (trailer != null) {
			trailer.createSprite(rotatedBB);
		}
		return compositeShape;
	}

	@Override
	public float getLength() {
		return towOffset;
	}

	@Override
	public float getBodyLength() {
		if (trailer != null) {
			return trailer.getBodyLength();
		}
		return super.getBodyLength();
	}

	@Override
	public com.badlogic.gdx.math.Vector2 getFrontPosition () {
		if (trailer != null) {
			return trailer.getFrontPosition();
		}
		return super.getFrontPosition();
	}

	/** Same as {@link #attachTrailer}. */
	public void hitch (DirectionalSmokingVehicle vehicle) {
		attachTrailer(vehicle);
	}

}
