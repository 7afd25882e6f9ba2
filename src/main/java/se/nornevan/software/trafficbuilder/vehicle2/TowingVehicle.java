package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry2.RoadGroup;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.vehicle2.VehicleActor;

/**
 * Vehicle that may tow an attached trailer
 */
public class TowingVehicle extends VehicleActor {

	/**
	 * Set only by attachTrailer; setRoute and release clear it.
	 */
	private DirectionalSmokingVehicle trailer;
	private static final com.badlogic.gdx.math.Vector2 tmpVector = new com.badlogic.gdx.math.Vector2();
	private final RoadGroup compositeShape;
	/**
	 * Stays 0 until setRoute or attachTrailer runs.
	 */
	private float towOffset;

	public TowingVehicle (VehicleType type, RoadPiece sprite, TickState tickState, Vehicle displayEntity) {
		super(type, sprite, tickState, displayEntity);
		compositeShape = new RoadGroup(super.getShape(true));
	}

	@Override
	public void setRoute (LaneSequence lane) {
		super.setRoute(lane);
		// A new route drops the trailer and shrinks the shape and length back to the vehicle
		// alone.
		trailer = null;
		compositeShape.setShapes(new Shape[] {super.getShape(true)});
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
		compositeShape.setShapes(new Shape[] {super.getShape(true), vehicle.getShape(true)});
		// Uses super. because this class overrides getLength and getRearOffset. Example: length
		// 40, rear offset 5, trailer length 30, trailer front offset 4 gives 61.
		towOffset = super.getLength() - super.getRearOffset() + vehicle.getLength() - vehicle.getFrontOffset();
	}

	@Override
	public void move (float delta) {
		// A halted vehicle moves neither itself nor its trailer.
		if (!isHalted()) {
			super.move(delta);

			// Re-compute the trailer position from the towing vehicle's rear position
			if (trailer != null) {
				// super.getRearPosition is used because the override returns the trailer's rear.
				// This runs after super.move, so the trailer follows the new position.
				trailer.getFrontPosition().set(super.getRearPosition());
				tmpVector.set(trailer.getFrontPosition()).sub(trailer.getRearPosition());
				float deltaDist = tmpVector.angle();
				tmpVector.setLength(
					trailer.getLength() -
					trailer.getFrontOffset() -
					trailer.getRearOffset()
				);
				trailer.getRearPosition().set(trailer.getFrontPosition()).sub(tmpVector);
				trailer.moveTo(trailer.getRearPosition().x, trailer.getRearPosition().y, deltaDist);
				// Runs after moveTo, on the updated rear position.
				trailer.syncPosition();
			}

		}
	}

	@Override
	public void animate (float delta) {
		super.animate(delta);
		if (trailer != null) {
			trailer.animate(delta);
		}
	}

	@Override
	public void drawUnderlay (int id, RenderContext context) {
		super.drawUnderlay(id, context);
		if (trailer != null) {
			trailer.drawUnderlay(id, context);
		}
	}

	@Override
	public void draw (int id, RenderContext context) {
		super.draw(id, context);
		if (trailer != null) {
			trailer.draw(id, context);
		}
	}

	@Override
	public void release() {
		super.release();
		if (trailer != null) {
			// The trailer is released along with this vehicle and is not reused.
			trailer.release();
			trailer = null;
		}
	}

	@Override
	public Shape getShape(boolean rotatedBB) {
		// Return values are discarded; compositeShape holds the shapes captured in setRoute or
		// attachTrailer.
		super.getShape(rotatedBB);
		if (trailer != null) {
			trailer.getShape(rotatedBB);
		}
		return compositeShape;
	}

	@Override
	public float getLength() {
		return towOffset;
	}

	@Override
	public float getRearOffset() {
		if (trailer != null) {
			return trailer.getRearOffset();
		}
		return super.getRearOffset();
	}

	@Override
	public com.badlogic.gdx.math.Vector2 getRearPosition () {
		if (trailer != null) {
			return trailer.getRearPosition();
		}
		return super.getRearPosition();
	}

}
