/*
 * Passenger train built as a chain of 4 or 5 segments: ordinary carriages, one distinct carriage
 * just before the end, and a zero-length fixed segment last. A three-node layout supplies getNodes
 * and is drawn over the chain in onSignal. Two of its nodes sit on the leading carriages and one
 * on the whole chain.
 */
package se.nornevan.software.trafficbuilder.trains;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSet;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSource;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.vehicle2.SegmentChain;

public class PassengerTrain extends SegmentChain implements NodeSource, Consist {
    
    private final NodeSet carriageLayout;
    
    /**
     * Constructor
     */
    public PassengerTrain(VehicleType vehicleType, TickState tickState, Vehicle vehicle) {
        super(vehicleType, Theme.getInstance().button74, tickState, vehicle);
        
        // Math.random() * 2 truncates to 0 or 1, so the chain has 4 or 5 segments. With 4 the
        // order is two plain carriages, the distinct one at index 2, then the fixed one at index
        // 3.
        ChainSegment[] segments = new ChainSegment[4 + (int)(Math.random() * 2)];
        
        for (int i = 0; i < segments.length; i++) {
            if (i == segments.length -2) {
                segments[i] = new ChainSegment(Theme.getInstance().button76, tickState);
            } else if (i == segments.length - 1) {
                segments[i] = new FixedLengthSegment(0);
            } else {
                segments[i] = new ChainSegment(Theme.getInstance().button75, tickState);
            }
        }
        
        setSegments(segments);
        speedFactor = 0;
        
        carriageLayout = new NodeSet(3);
        carriageLayout.addNode(0, 58, 6, segments[0], segments[0].getLength());
        carriageLayout.addNode(1, 58, 6, segments[1], segments[1].getLength());
        // This node is tied to the train itself, and it reads getLength() only after setSegments
        // has been called.
        carriageLayout.addNode(2, 85, 6, this, getLength());
    }
    
    @Override
    public TrafficNode[] getNodes(boolean inverted) {
        return carriageLayout.getNodes(inverted);
    }
    
    @Override
    public void onSignal(int x, RenderContext renderContext) {
        super.onSignal(x, renderContext);
        carriageLayout.render(renderContext.getBatch(), 1, renderContext);
    }
    
    @Override
    public boolean accepts(boolean bidiHint, boolean leftSide) {
        return true;
    }
}
