/*
 * Builds a two-part chain, a sensorChainHead head with one sensorChainTrailer segment, carrying
 * three traffic nodes. Node 0 follows the trailer's position and nodes 1 and 2 follow the head's.
 * It hands the nodes out through NodeSource and draws them after the chain in onSignal.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.game.traffic.control.VehicleController;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSet;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSource;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class TriSegmentChain extends SegmentChain implements NodeSource {

    private final NodeSet sensorRow;

    public TriSegmentChain( VehicleType vehicleType, TickState tickState, VehicleController roadType ) {
        super( vehicleType, Theme.getInstance().sensorChainHead, tickState, roadType );

        ChainSegment[] segments = new ChainSegment[ 1 ];
        segments[ 0 ] = new ChainSegment( Theme.getInstance().sensorChainTrailer, tickState );

        // Linked without reversal, so the trailer runs its own lane test instead of the head's.
        linkSegments( segments, false );

        this.sensorRow = new NodeSet( 3 );
        this.sensorRow.addNode( 0, 18, 6, segments[ 0 ], segments[ 0 ].getPosition() );
        this.sensorRow.addNode( 1, 50, 6, this, getPosition() );
        this.sensorRow.addNode( 2, 9, 6, this, getPosition() );
    }

    @Override public TrafficNode[] getNodes( boolean active ) {
        return this.sensorRow.getNodes( active );
    }

    @Override public void onSignal( int lc, RenderContext renderContext ) {

        super.onSignal( lc, renderContext );

        // Draw sensor nodes last
        this.sensorRow.render( renderContext.getBatch(), 1, renderContext );
    }

    @Override public boolean accepts ( boolean active, boolean reverse ) {
        // Passes only when active and reverse are equal.
        return active == reverse;
    }
}
