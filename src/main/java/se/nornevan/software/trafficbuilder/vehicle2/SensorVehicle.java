/*
 * Builds a vehicle with the sensorVehicle texture that carries a row of three traffic nodes tied
 * to its position. It hands those nodes out through NodeSource and draws them after the vehicle in
 * onSignal.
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

public class SensorVehicle extends VehicleActor implements NodeSource {

    private final NodeSet sensorRow;

    public SensorVehicle( VehicleType vehicleType, TickState tickState, VehicleController roadType ) {
        super( vehicleType, Theme.getInstance().sensorVehicle, tickState, roadType );

        // Three nodes at indices 0 to 2, each tied to this vehicle and its position vector, with
        // values 83, 50 and 9 and a shared 6.
        this.sensorRow = new NodeSet( 3 );
        this.sensorRow.addNode( 0, 83, 6, this, getPosition() );
        this.sensorRow.addNode( 1, 50, 6, this, getPosition() );
        this.sensorRow.addNode( 2, 9, 6, this, getPosition() );
    }

    @Override
    public TrafficNode[] getNodes( boolean active ) {
        return this.sensorRow.getNodes( active );
    }

    @Override
    public void onSignal( int lc, RenderContext renderContext ) {

        super.onSignal( lc, renderContext );

        // Draw sensor nodes last
        this.sensorRow.render( renderContext.getBatch(), 1, renderContext );
    }

    @Override
    public boolean accepts( boolean active, boolean reverse ) {
        // True only when the flags match: (true, true) and (false, false) pass, and mixed pairs
        // fail.
        return active == reverse;
    }
}
