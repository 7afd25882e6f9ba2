/*
 * Builds a chain whose head is followed by a gap segment as long as the texture's pivot offset and
 * then by one of two tail textures.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.game.traffic.control.VehicleController;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class RandomTailChain extends SegmentChain {

    public RandomTailChain( VehicleType vehicleType, RoadPiece texture, TickState tickState, VehicleController road ) {
        super( vehicleType, texture, tickState, road );

        ChainSegment[] segments = new ChainSegment[ 2 ];
        segments[ 0 ] = new FixedLengthSegment( texture.getPivotX() );

        // The tail is picked once per instance with even odds, so it stays the same across routes.
        if ( Math.random() < 0.5d ) {
            segments[ 1 ] = new ChainSegment( Theme.getInstance().tailVariantA, tickState );
        }
        else {
            segments[ 1 ] = new ChainSegment( Theme.getInstance().tailVariantB, tickState );
        }

        setSegments( segments );
    }
}
