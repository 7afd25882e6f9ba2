/*
 * Freight train built as a chain of 3 to 5 segments whose last one is a zero-length fixed segment,
 * plus a three-node layout pinned to the first two carriages. The layout supplies the nodes for
 * getNodes and is drawn after the base chain in onSignal. Each time the train enters a lane it
 * gets a fresh tint picked from the colour palette.
 */
package se.nornevan.software.trafficbuilder.trains;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSet;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSource;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.vehicle2.SegmentChain;

public class FreightTrain extends SegmentChain implements NodeSource, Consist {
    
    private final NodeSet carriageLayout;
    
    /**
     * Constructor
     */
    public FreightTrain(VehicleType vehicleType, TickState tickState, Vehicle vehicle) {
        super(vehicleType, Theme.getInstance().button77, tickState, vehicle);
        
        // 3 plus 0..2 gives 3 to 5 segments. The minimum of 3 keeps segments[0] and segments[1] as
        // regular carriages, since only the last index holds the fixed segment.
        ChainSegment[] segments = new ChainSegment[3 +(int)(Math.random() * 3)];
        
        for (int i = 0; i < segments.length; i++) {
            if (i == segments.length - 1) {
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
        // Nodes 1 and 2 are both attached to the second segment at its full length.
        carriageLayout.addNode(2, 58, 6, segments[1], segments[1].getLength());
        
        overrideTint = new Color();
    }
    
    @Override
    public void enter(LaneSequence lane) {
        // The tint is chosen before super.enter runs, so it is already set when the base class
        // processes the entry.
        overrideTint.set(ColorUtils.PALETTE.pick());
        super.enter(lane);
    }
    
    @Override
    public TrafficNode[] getNodes(boolean inverted) {
        return carriageLayout.getNodes(inverted);
    }
    
    @Override
    public void onSignal(int x, RenderContext renderContext) {
        super.onSignal(x, renderContext);
        // The layout is drawn after the base call, so it lands on top of the chain in the batch.
        carriageLayout.render(renderContext.getBatch(), 1, renderContext);
    }
    
    @Override
    public boolean accepts(boolean bidiHint, boolean leftSide) {
        return true;
    }
}
