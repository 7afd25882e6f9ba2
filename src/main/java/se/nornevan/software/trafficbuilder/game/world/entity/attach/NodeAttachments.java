package se.nornevan.software.trafficbuilder.game.world.entity.attach;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSet;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleActor;

/**
 * Nodes attached to the parts of a vehicle.
 */
public class NodeAttachments extends NodeSet {

    public NodeAttachments(int size) {
        super(size);
    }

    /**
     * Attaches node index lane units behind the point of the part, offset sideways.
     */
    public void attach(int index, int lane, int offset, VehicleActor part, Vector2 point) {
        addNode(index, lane, offset, part, point);
    }
}
