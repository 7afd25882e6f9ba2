package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleActor;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * A set of nodes which are dynamic (they can move).
 */
public class NodeSet implements NodeSource {

    /**
     * The current node set.
     */
    private final TrafficNode[] nodes;

    /**
     * The node movers.
     */
    private final NodeMover[] movers;

    /**
     * The current driving direction.
     */
    private boolean forward;

    /**
     * C'tor.
     *
     * @param size The number of node slots.
     */
    public NodeSet(int size) {
        // Both arrays share one length, and every movers slot must be filled through setMover
        // before getNodes runs, or apply throws NullPointerException.
        nodes = new TrafficNode[size];
        movers = new NodeMover[size];

        for (int i = 0; i < nodes.length; i++) {
            // Each slot gets one node, created once; getNodes hands back this same array and these
            // same nodes on every call and moves them in place.
            nodes[i] = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode();
        }
    }

    /**
     * Updates a node mover slot.
     *
     * @param index The node index.
     * @param lane The value subtracted from the actor position.
     * @param offset The sideways offset of the node.
     * @param ref The vehicle actor coordinate system.
     * @param work1 The vector the node is placed relative to.
     */
    public void setMover(int index, int lane, int offset, VehicleActor ref, Vector2 work1) {
        // Replaces any mover already in the slot; the index must be below the size given to the
        // constructor.
        movers[index] = new NodeMover(lane, offset, ref, work1);
    }

    /**
     * Places a node lane units behind the point work1 of the vehicle, offset sideways.
     */
    public void addNode(int index, int lane, int offset, VehicleActor ref, Vector2 work1) {
        setMover(index, lane, offset, ref, work1);
    }

    /**
     * Places a node at position minus lane units ahead of the vehicle's rear point, offset
     * sideways.
     */
    public void addNode(int index, int lane, int offset, VehicleActor ref, float position) {
        setMover(index, lane, offset, ref, ref.getFrontPosition());
        movers[index].along = position;
    }

    @Override
    public TrafficNode[] getNodes(boolean forward) {
        // The direction is remembered so that render redraws the nodes in the last direction
        // requested.
        this.forward = forward;
        for (int i = 0; i < nodes.length; i++) {
            movers[i].apply(nodes[i], forward);
        }
        return nodes;
    }

    @Override
    public boolean accepts(boolean forward, boolean backward) {
        // Both flags are ignored, so this source accepts every direction.
        return true; // We accept both forward, and backward for these nodes
    }

    public void render(Batch spriteBatch, float renderOffset, RenderContext renderContext) {
        if (TrafficSettings.debugDraw) {
            spriteBatch.setColor(com.badlogic.gdx.graphics.Color.RED);
            // Calling getNodes here applies the movers again, so debug drawing also repositions
            // the nodes.
            TrafficNode[] nodes = getNodes(forward);
            for (int i = 0; i < nodes.length; i++) {
                TrafficNode node = nodes[i];
                RoadRenderer.drawRoadSegment(spriteBatch, node.x - 1f, node.y - 1f, node.x + 1f, node.y + 1f, 1f, Theme.getInstance().debugRegion);
            }
        }
    }

    /**
     * Moves a node dynamically when a vehicle travels along a road network.
     */
    private static class NodeMover {

        /**
         * The desired lane.
         */
        private final int laneIndex;

        /**
         * The desired offset.
         */
        private final int lateralOffset;

        /**
         * The vehicle that holds the coordinate system.
         */
        private final VehicleActor anchor;

        /**
         * The vector the node is placed relative to.
         */
        private final Vector2 vector;

        /**
         * How far along the vehicle the node is placed before laneIndex is taken off.
         */
        private float along;

        /**
         * @param lane The value subtracted from the actor position.
         * @param offset The sideways offset of the node.
         * @param ref The vehicle actor coordinate system.
         * @param work The vector the node is placed relative to.
         */
        public NodeMover(int lane, int offset, VehicleActor ref, Vector2 work) {
            laneIndex = lane;
            lateralOffset = offset;
            // The actor and vector are held by reference, so later changes to either show up in
            // each apply.
            anchor = ref;
            vector = work;
        }

        /**
         * Apply this node mover.
         *
         * @param node The node to manipulate.
         * @param dir The direction of the node: forward or reverse.
         */
        public void apply (TrafficNode node, boolean dir) {
            // Rotate the vector into the vehicle vector space
            Vector2 work = AngleMath.SCRATCH;
            // Position 100, laneIndex 30 and lateralOffset 4 give 70 and 4 forward, and 70 and -4
            // in reverse.
            work.set(along - laneIndex, dir ? lateralOffset : -lateralOffset);
            work.rotateRad(anchor.getHeading());

            node.set(vector).add(work);
        }
    }
}
