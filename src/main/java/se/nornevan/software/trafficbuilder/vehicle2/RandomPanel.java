/*
 * Builds a one-segment SegmentChain whose head uses the sprite passed in, while the segment's
 * sprite is drawn once, at construction.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Picks one of three sprite choices at random for its single segment
 */
public class RandomPanel extends SegmentChain implements VehicleVisitor {

	public RandomPanel (VehicleType type, RoadPiece sprite, TickState tickState, Vehicle displayEntity) {
		super(type, sprite, tickState, displayEntity);

		ChainSegment[] segments = new ChainSegment[1];
		// Math.random returns a value in [0, 1). Below 0.15 gives button49, 0.15 up to 0.3 gives
		// button53, and everything from 0.3 upward (about 70% of samples) takes a random truck
		// sprite from VehicleSpawner. For example, a sample of 0.2 picks button53 and 0.9 picks a
		// truck sprite.
		double sample = Math.random();
		if (sample < 0.15f) {
			segments[0] = new ChainSegment(Theme.getInstance().button49, tickState);
		} else if (sample < 0.3f) {
			segments[0] = new ChainSegment(Theme.getInstance().button53, tickState);
		} else {
			segments[0] = new ChainSegment(VehicleSpawner.randomTruckSprite(), tickState);
		}
		setSegments(segments);
	}
}
