/*
 * Lays out route markers along the chain of routable nodes that runs through an owner node, and
 * holds that node's own line and heading quads. align first walks both ways from the owner with a
 * NeighbourWalker, resetting every node it meets. It then restarts from whichever end has the
 * higher id and walks again, grouping consecutive valid nodes into runs. Each run goes through
 * layoutPair, layoutLink and layoutNode, which orient the run, compute side-offset endpoints and
 * call setActive or setReversed on the nodes. Those calls, through each node's follower, fill
 * verticesA (line quad) or position, heading and verticesB (heading quad).
 */
package se.nornevan.software.trafficbuilder.routing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.controlled.curves.NeighbourWalker;
import se.nornevan.software.trafficbuilder.model.CycleState;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class RouteFollower {

    /**
     * The node this follower belongs to; align starts from it, and updateHeading measures from it.
     */
    private final TrafficNode owner;
    private boolean stopped;
    private boolean reversed;
    private boolean active;
    private float heading;
    private float[] verticesA;
    private float[] verticesB;
    private Vector2 position = new Vector2();
    /**
     * Restarted three times by align; isFlipped reports the walking direction at the current step.
     */
    private final NeighbourWalker pathState = new NeighbourWalker();

    /**
     * Static scratch vectors shared by every instance and overwritten on each layoutNode call.
     */
    private static final Vector2 tmpStart = new Vector2();
    private static final Vector2 tmpEnd = new Vector2();

    public RouteFollower(final TrafficNode owner) {
        this.owner = owner;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(final boolean stopped) {
        this.stopped = stopped;
    }

    public float getHeading() {
        return heading;
    }

    public Vector2 getPosition(){
        return position;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * Only setting the flag recomputes position and heading; clearing it leaves the previous
     * values in place.
     */
    public void setReversed(boolean flipped, final boolean first) {
        this.reversed = flipped;

        // Update position and heading
        if(flipped){
            updateHeading(first);
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only activation rebuilds the line quad; deactivation keeps the old buffer contents.
     */
    public void setActive(final boolean active, final Vector2 start, final Vector2 end) {
        this.active = active;
        // Update vertices
        if(active){
            buildVertices(start, end);
        }
    }

    public float[] getVerticesA(){
        return verticesA;
    }

    public float[] getVerticesB(){
        return verticesB;
    }

    /**
     * The node must be a RoutableNode. Index 1 starts reversed as first, index 2 starts reversed
     * as not first, and any other CycleState index is stopped.
     */
    private void applyState(final TrafficNode toplevelnode) {

        // reset the node
        final RoutableNode rn = (RoutableNode) toplevelnode;
        rn.setActive(false, null, null);
        rn.setReversed(false, false);

        // cycle states with index 1 or 2 start reversed and running
        if(toplevelnode instanceof CycleState){
            final CycleState p = (CycleState) toplevelnode;
            if(p.getIndex() == 1){
                rn.setReversed(true, true);
                p.setRunning(true);
            }else if(p.getIndex() == 2){
                rn.setReversed(true, false);
                p.setRunning(true);
            }else{
                p.setRunning(false);
            }
        }
    }

    public void align(){

        // fast forward both ways to find end nodes
        TrafficNode result1 = owner;
        TrafficNode result2 = owner;

        // Initialize direction state for neighbour walker
        boolean suggestedfirst1 = false;
        boolean suggestedlast1 = false;

        TrafficNode next;

        // The owner must be a RoutableNode; applyState casts it.
        applyState(owner);
        pathState.start(owner, true);

        // Iterate over nodes to propagate state
        while((next = pathState.next()) != null && next instanceof RoutableNode){
            applyState(next);
            suggestedlast1 = pathState.isFlipped();
            result1 = next;
        }

        pathState.start(owner, false);
        while((next = pathState.next()) != null && next instanceof RoutableNode){
            applyState(next);
            suggestedfirst1 = pathState.isFlipped();
            result2 = next;
        }

        final TrafficNode first;
        boolean firstreverse;

        // Make idempotent: always start at the end node with the higher id
        if(result2.getId() > result1.getId()){
            first = result2;
            firstreverse = suggestedfirst1;
        }else{
            first = result1;
            // firstreverse becomes the negation of the last flip state seen walking forward.
            if(suggestedlast1 == false){
                firstreverse = true;
            }else{
                firstreverse = false;
            }
        }

        // iterate over elements to align in correct direction
        pathState.start(first, !firstreverse);

        int localindex = 0;
        int globalindex = 0;

        boolean startdirectionreverse = false;
        boolean compdirectionreverse = false;
        TrafficNode node = first;

        TrafficNode start = null;
        TrafficNode before = null;

        while(true) {
            final RoutableNode routable = (RoutableNode) node;

            // start group
            if(routable.isValid() && start == null){
                // The run direction is the walker's flip state inverted when firstreverse is set;
                // compdirectionreverse below uses the same rule.
                startdirectionreverse = firstreverse ? !pathState.isFlipped() : pathState.isFlipped();
                localindex = 0;
                start = node;
            }
            // chain break
            else if(!routable.isValid() && start != null){
                // A run ends at the first invalid node and is laid out up to the previous node.
                // compdirectionreverse still holds that node's value here, and localindex counts
                // the run's nodes: two valid nodes followed by an invalid one give 2.
                this.layoutPair(start, before, startdirectionreverse, compdirectionreverse,
                        localindex, 0);
                start = null;
            }

            // increase state
            if(firstreverse == true){
                if(pathState.isFlipped() == false){
                    compdirectionreverse = true;
                }else{
                    compdirectionreverse = false;
                }
            }else{
                compdirectionreverse = pathState.isFlipped();
            }

            // increase local index for both local and chain break
            localindex++;
            globalindex++;

            next = pathState.next();
            if(next == null || !(next instanceof RoutableNode)){
                break;
            }

            before = node;
            node = next;
        }

        // A run still open when the chain ends reaches to the last node walked.
        if(start != null){
            this.layoutPair(start, node, startdirectionreverse, compdirectionreverse,
                    localindex, 0);
        }

        // round trip over the whole chain when the owner is a cycle state
        if(owner instanceof CycleState){
            // For a cycle-state owner, a second layout in state 1 spans the whole chain, with the
            // total node count as its distance.
            this.layoutPair(first, node, firstreverse, compdirectionreverse, globalindex, 1);
        }
    }

    private void layoutPair(final TrafficNode node1, final TrafficNode node2,
                            final boolean reverse1, final boolean reverse2, final int distance, final int state) {

        // direction of lanes between nodes
        if(reverse1){
            layoutLink(node2, node1, !reverse2, !reverse1, distance, state);
        }
        else{
            layoutLink(node1, node2, reverse1, reverse2, distance, state);
        }
    }

    private void layoutLink(final TrafficNode node1, final TrafficNode node2, boolean reverse1,
                            boolean reverse2, final int distance, final int state) {

        // switch directions for orientation
        if(reverse1 == false && node1.getRightNode() instanceof RoutableNode
                && reverse2 == false && !(node2.getLeftNode() instanceof RoutableNode)){
            layoutNode(node2, node1, !reverse2, !reverse1, distance, state);
        }
        else{
            layoutNode(node1, node2, reverse1, reverse2, distance, state);
        }
    }

    private void layoutNode(final TrafficNode node1, final TrafficNode node2, boolean reverse1,
                            boolean reverse2, final int distance, final int state) {

        // State 0 activates only node1. Its start point is always offset to the road side; the end
        // is offset only for runs of three or more nodes, and shorter runs end at node2's centre.
        if(state == 0){
            // place the line between both nodes
            this.placeVertex(node1, reverse1, tmpStart);
            if(distance >= 3){
                this.placeVertex(node2, !reverse2, tmpEnd);
            }else{
                tmpEnd.set(node2);
            }

            ((RoutableNode) node1).setActive(true, tmpStart, tmpEnd);
        }

        if(state == 1){

            // mark the ends of the round trip as running
            if(node1 instanceof CycleState && this.getType(node1) != 3){
                this.applyDirection(node1, reverse1);
                ((CycleState) node1).setRunning(true);
            }
            if((this.getType(node1) == 3 || distance >= 3)
                    && this.getType(node2) != 3){
                this.applyDirection(node2, !reverse2);
                ((CycleState) node2).setRunning(true);
            }
        }
        else{
            ((RoutableNode) node1).setReversed(true, reverse1);

            // Outside state 1 node1 is always reversed, and node2 also gets a direction when the
            // run spans three or more nodes.
            if(distance >= 3){
                this.applyDirection(node2, !reverse2);
            }
        }
    }

    private int getType(final TrafficNode node) {
        if(node instanceof CycleState){
            return ((CycleState) node).getIndex();
        }
        // Non-cycle nodes report 3, so a CycleState whose index is 3 is treated the same way.
        return 3;
    }

    private void applyDirection(TrafficNode node, boolean lastreverse) {
        // Running cycle states keep their current reversal, so states set running by applyState or
        // earlier in state 1 are not overridden.
        if(!(node instanceof CycleState) || !((CycleState) node).isRunning()){
            ((RoutableNode) node).setReversed(true, lastreverse);
        }
    }

    private void updateHeading(final boolean first) {

        // The position is the owner's side-offset vertex; with first set, it and the heading face
        // the opposite way (+180 degrees).
        this.placeVertex(owner, first, position);

        if(first){
            this.heading = ((RoutableNode) owner).getHeading() + 180;
        }else{
            this.heading = ((RoutableNode) owner).getHeading();
        }

        // The heading quad is allocated once and rewritten in place, from the offset position to
        // the owner's centre.
        if(verticesB == null){
            verticesB = RoadRenderer.createQuadBuffer();
        }

        RoadRenderer.updateLineQuad(Color.WHITE, position.x, position.y,
                owner.x, owner.y, 2f, Theme.getInstance().textureRouteHeading, verticesB);
    }

    private void placeVertex(final TrafficNode node, final boolean first, Vector2 target){

        final Road segment = node.getSegment();
        // With no segment, target keeps whatever it held, which for the shared scratch vectors is
        // the previous call's value.
        if(segment == null){
            return;
        }

        // find vertices offset on their side of the road taking into
        // account if it is the first node or not
        float offset;

        // use the smaller offset when there is a neighbour on that side
        boolean asPedestrian = false;
        // instanceof is false for null, so this only checks that a neighbour exists on the side
        // being offset toward.
        if(first && node.getLeftNode() instanceof TrafficNode ||
                !first && node.getRightNode() instanceof TrafficNode){
            asPedestrian = true;
        }

        if(asPedestrian){
            offset = 0.5f;
        }else{
            offset = 0.55f;
        }

        // The offset is a fraction of the road width: a width of 20 gives 10 units with a
        // neighbour and 11 without. It is rotated by the node heading in degrees, plus 180 when
        // first, then added to the node's position.
        target.set(segment.getWidth() * offset, 0f);
        target.rotate(first ? ((RoutableNode) node).getHeading() + 180 : ((RoutableNode) node).getHeading());
        target.add(node);
    }

    private void buildVertices(Vector2 start, Vector2 end){
        // Allocated on first activation and rewritten in place afterwards.
        if(verticesA == null){
            verticesA = RoadRenderer.createQuadBuffer();
        }
        RoadRenderer.updateLineQuad(Color.WHITE, start.x, start.y,
                end.x, end.y, 2f, Theme.getInstance().textureRouteLine, verticesA);
    }
}
