package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.actors.Pedestrian2;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.trains.Consist;
import se.nornevan.software.trafficbuilder.vehicle2.StoppableVehicle;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

/**
 * Intersection data for a pair of road directions.
 */
public class Intersection {

    /**
     * Approach A is the first direction, and any road not matching A's is treated as approach B
     * throughout.
     */
    private final Approach approachA = new Approach();

    private final Approach approachB = new Approach();

    /**
     * One instance is shared by every Intersection, and computeLength overwrites it on each call.
     */
    private static final com.badlogic.gdx.math.Vector2 SCRATCH = new com.badlogic.gdx.math.Vector2();

    /**
     * Per-direction state of the intersection.
     */
    private class Approach {

        private int greenTime;
        private int cost;


        private Road direction;
        private boolean hold;

        private Vehicle vehicle;
        private SearchNode node;

        // Linked intersection in this direction, or null.
        private Intersection linkedIntersection;

        private Intersection incomingIntersection;

        // Count of vehicles registered from this direction.
        private int waitingCount;

        /**
         * -1 marks the length as not yet computed. reset() leaves this field alone, so a length,
         * including 0, is computed once.
         */
        private float cachedLength = -1;

        /**
         * Clears only the per-cycle candidate data.
         */
        public void reset() {
            vehicle = null;
            node = null;
            cost = 0;
        }
    }

    private float originX;
    private float originY;
    
    private float endX;
    private float endY;

    private boolean open;
    private VehicleTracker tracker;
    private boolean priority;
    private boolean locked;

    private Vehicle[] secondQueue;
    private Vehicle[] firstQueue;

    private boolean bypassed = false;

    /**
     * Cached direction with right of way, cleared by reset().
     */
    private Road cachedDirection;

    /**
     * Create an intersection with the given origin and end points.
     */
    public Intersection(float originX, float originY, float endX, float endY) {

        setOrigin(originX, originY);
        setEnd(endX, endY);

    }

    public void setOrigin(float x, float y) {
        this.originX = x;
        this.originY = y;
    }

    public void setEnd(float x, float y) {
        this.endX = x;
        this.endY = y;
    }

    public float getEndX() {
        return endX;
    }
    
    public float getEndY() {
        return endY;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    /**
     * Approach A maps to the origin point; every other road, including null, gives the end point.
     */
    public float getXFor(Road direction) {
        if(direction == approachA.direction) {
            return originX;
        } else {
           return endX;
        }
    }

    public float getYFor(Road direction) {
        if(direction == approachA.direction) {
            return originY;
        } else {
            return endY;
        }
    }

    /**
     * A starts with a green time of 15 and B with 0, so non-priority scoring favours A until
     * setPriorityDirection changes this.
     */
    public void setDirections(Road first, Road second) {
        approachA.direction = first;
        approachA.greenTime = 15;
        
        approachB.direction = second;
        approachB.greenTime = 0;
    }

   /**
    * Give the first direction the higher green time, if the two directions
    * match this intersection's directions in either order.
    *
    * @param first
    * @param second
    */
    public void setPriorityDirection(Road first, Road second) {
        // A pair that matches neither order leaves both green times unchanged.
        if(first == approachA.direction && second == approachB.direction) {
            approachA.greenTime = 15;
            approachB.greenTime = 0;
        } else if(first == approachB.direction && second == approachA.direction) {
            approachA.greenTime = 0;
            approachB.greenTime = 15;
        }
    }

    /**
     * Get the opposite of the specified direction if any.
     *
     * @param direction Direction
     * @return The other one.
     */
    public Road getOpposite(Road direction) {
        // An unknown road returns A's direction.
        if(direction == approachA.direction) {
            return approachB.direction;
        }
        return approachA.direction;
    }

    /**
     * Calls hasRightOfWay, which fixes the choice until reset(). The result is null if no
     * candidate was offered on that side.
     */
    public Vehicle getNextVehicle() {
        if(hasRightOfWay(approachA.direction)) {
            return approachA.vehicle;
        }
        return approachB.vehicle;
    }

    /**
     * Get the search node of the direction with right of way.
     *
     * @return SearchNode
     */
    public SearchNode getNextNode() {
        if(hasRightOfWay(approachA.direction)) {
            return approachA.node;
        }
        return approachB.node;
    }

    public SearchNode getFirstNode() {
        return approachA.node;
    }

    public SearchNode getSecondNode() {
        return approachB.node;
    }

    public void setWaitFlags(Road firstDirection, boolean firstWaiting, Road secondDirection, boolean secondWaiting) {

        // Each flag follows its own road, whatever order the pairs are passed in.
        if(firstDirection == approachA.direction) {
            setApproachFlags(secondWaiting, firstWaiting);
        } else {
            setApproachFlags(firstWaiting, secondWaiting);
        }
    }

    public void setApproachFlags(boolean secondHold, boolean firstHold){
        approachB.hold = secondHold;
        approachA.hold = firstHold;
    }

    public void linkIntersection(Road direction, Intersection junction) {

        if (direction == approachA.direction) {
            linkFirst(junction);
        } else if(direction == approachB.direction){
            linkSecond(junction);
        }
    }

    private void linkFirst(Intersection intersection) {
        approachA.linkedIntersection = intersection;
        // The back link is always set on the target's approach A, without matching by road.
        intersection.approachA.incomingIntersection = this;
    }

    /**
     * Get the linked or next intersection in approachA direction
     * @return Intersection or self
     */
    public Intersection getLinkedFirst() {

        // Returning this marks the end of the chain, and isExitFor relies on it.
        if(approachA.linkedIntersection != null) {
            return approachA.linkedIntersection;
        } else {
            return this;
        }
    }

    private void linkSecond(Intersection intersection) {
        approachB.linkedIntersection = intersection;
        intersection.approachB.incomingIntersection = this;
    }

    public Intersection getLinkedSecond() {

        if(approachB.linkedIntersection != null) {
            return approachB.linkedIntersection;
        }

        return this;
    }

    public Intersection getLinked(Road direction) {

        if(direction == approachA.direction) {
            return  getLinkedFirst();
        } else {
            return  getLinkedSecond();
        }
    }

    public Intersection getIncomingFirst() {
        if(approachA.incomingIntersection != null) {
            return approachA.incomingIntersection;
        }
        return this;
    }

    public Intersection getIncomingSecond() {
        if(approachB.incomingIntersection != null) {
            return approachB.incomingIntersection;
        }
        return this;
    }

    public Intersection getIncoming(Road direction) {
        if(direction == approachA.direction) {
        return getIncomingFirst();
        } else {
            return getIncomingSecond();
        }
    }
    

    
    /**
     * True when no intersection links into this one for the road.
     */
    public boolean isEntryFor(Road direction){
        return getIncoming(direction) == this;
    }

    /**
     * True when this intersection links on to no other for the road.
     */
    public boolean isExitFor(Road direction){
        return getLinked(direction) == this;
    }

    /**
     * Set the junction as open for use.
     * @param open Flag to set as open.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Returns flag if the intersection is open for use.
     *
     * @return
     */
    public boolean isOpen() {
        return this.open;
    }

    /**
     * Make junction priority.
     * @param priority
     */
    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    /**
     * Returns a flag indicating if this junction
     * is a priority junction.
     *
     * @return
     */
    public boolean isPriority() {
        return priority;
    }

    public void setLocked(boolean flag) {
        locked = flag;
    }

    public boolean isLocked() {
        return locked;
    }

     /**
      * Null unless the tracked vehicle is still valid. trackVehicle tracks with clear set, so a
      * removed vehicle yields null.
      */
     public Vehicle getTrackedVehicle() {
         if(tracker != null) {
             if(tracker.isValid()) {
                 return tracker.getVehicle();
             }
        }
        return null;
     }

     public Road getFirstDirection(){
         return approachA.direction;
     }

     public Road getSecondDirection(){
         return approachB.direction;
     }

     /**
      * The first candidate is always kept. A later one replaces it only with a strictly lower
      * heuristic (priority) or a strictly lower total, so ties keep the earlier one. cost always
      * belongs to the kept node.
      */
     private void offerCandidate(Approach direction, SearchNode node, Vehicle vehicle, Road road, int score){
        
        if(direction.vehicle == null){
            direction.vehicle = vehicle;
            direction.node = node;
            direction.cost = score;
        } else {

            if(isPriority()) {
                if (node.heuristic < direction.node.heuristic) {
                    direction.vehicle = vehicle;
                    direction.node = node;
                    direction.cost = score;
                  }
            } else {
                if (node.total < direction.node.total) {
                    direction.vehicle = vehicle;
                    direction.node = node;
                    direction.cost = score;
                  }
             }
        }
     }

    /**
     * Enqueue a colliding head-node at the intersection for priority dispatch.
     *
     * @param node Search state node.
     * @param vehicle Vehicle associated with node.
     * @param direction Direction approaching.
     */
    public void enqueue(SearchNode node, Vehicle vehicle, Road direction) {

        // Example: a Consist on approach A at a non-priority junction with green time 15 that can
        // occupy the road scores 110 + 15 + 20 = 145. The minimum score is 10.
        int score = 0;

        // Base score by vehicle type, plus green time (non-priority only)
        // and a bonus if the vehicle can occupy the direction.

        if(vehicle instanceof Pedestrian2) {
            score += 70;
        } else if(vehicle instanceof StoppableVehicle && ((StoppableVehicle) vehicle).computeLaneRange()) {
            score += 60;
        } else if(vehicle instanceof Consist) {
            score += 110;
        } else {
            score += 10;
        }

        if(!priority) {
            if(direction == approachA.direction) {
                score += approachA.greenTime;
            } else {
                score += approachB.greenTime;
            }
        }

        if(vehicle.canOccupy(direction)) {
            score += 20;
        }

        addCandidate(node, vehicle, direction, score);
    }

    private void addCandidate(SearchNode node, Vehicle vehicle, Road direction, int score) {
        if (direction == approachA.direction) {
            offerCandidate(approachA, node, vehicle, direction, score);
        } else {
            offerCandidate(approachB, node, vehicle, direction, score);

        }
    }

    /**
     * Determine if the specified direction has right of way among the contenders.
     *
     * @param direction Direction to oblige.
     * @return true if this direction can pass the node or cycle
     */
    public boolean hasRightOfWay(Road direction) {

        // The first call decides for both approaches, and later calls reuse that decision until
        // reset(), whatever direction they pass.
        if(cachedDirection == null) {
                    // Every offered candidate scores at least 10, so a cost above 0 means that
                    // side holds a node. The lower heuristic wins, and equal heuristics go to A
                    // from either branch.
                    if(isPriority() && approachA.cost > 0 && approachB.cost > 0) {
                            if(direction == approachA.direction){
                                if (approachA.node.heuristic <= approachB.node.heuristic){
                                   cachedDirection = approachA.direction;
                                } else {
                                    cachedDirection = approachB.direction;
                                }
                            } else {
                                if (approachA.node.heuristic > approachB.node.heuristic){
                                    cachedDirection = approachB.direction;
                                } else {
                                    cachedDirection = approachA.direction;
                                }
                            }
                    } else {
                        // The higher score wins; equal scores, including when there are no
                        // candidates, go to A.
                        if(approachB.cost > approachA.cost) {
                            cachedDirection = approachB.direction;
                        } else {
                            cachedDirection = approachA.direction;
                        }
                    }
        }

        if(direction == cachedDirection){
            return true;
        }

        return false;
    }

    /**
     * Increment the number of vehicles registered from the
     * second direction.
     */
    public void incrementSecondCount() {
        approachB.waitingCount++;
    }

    /**
     * Decrement the number of vehicles registered from the
     * second direction.
     */
    public void decrementSecondCount() {
        // Counts are not clamped and go below zero if decrements outnumber increments.
        approachB.waitingCount--;
    }

    /**
     * Increment the number of vehicles registered from the
     * first direction.
     */
    public void incrementFirstCount() {
        approachA.waitingCount++;
    }

    /**
     * Decrement the number of vehicles registered from the
     * first direction.
     */
    public void decrementFirstCount() {
        approachA.waitingCount--;
    }
    
    public void incrementCount(Road direction){
        if (direction == approachA.direction) {
            incrementFirstCount();
        } else {
            incrementSecondCount();
        }
    }

    public void decrementCount(Road direction) {
        if (direction == approachA.direction) {
            decrementFirstCount();
        } else {
            decrementSecondCount();
        }
    }

    /**
     * Returns the opposite arm's gated count, so asking for A gives B's.
     */
    public int getCount(Road direction) {
        if (direction == approachA.direction) {
            return getSecondCount();
        }
        return getFirstCount();
    }

    /**
     * Gets the number of vehicles registered at the second arm,
     * or 0 while both arms have vehicles.
     *
     * @return Vehicles approaching arm
     */
    public int getSecondCount(){
        if(approachB.waitingCount == 0 || approachA.waitingCount == 0){
            return approachB.waitingCount;
        }
        return 0;
    }

    /**
     * Gets the number of vehicles registered at the first arm,
     * or 0 while both arms have vehicles.
     *
     * @return Vehicles approaching arm
     */
    public int getFirstCount(){
        // Example: A=3 and B=0 gives 3 here; A=3 and B=2 gives 0 from both getters.
        if(approachB.waitingCount == 0 || approachA.waitingCount == 0){
            return approachA.waitingCount;
        }
        return 0;
    }

    /**
     * Reset state to prepare junction for next update cycle.
     */
    public void reset(){
        // Queues, counts, links, hold flags, the tracker and cached lengths survive; only the
        // candidates and the right-of-way cache are cleared.
        approachA.reset();
        approachB.reset();
        cachedDirection = null;
    }

    public void addVehicleToQueue(Road direction, Vehicle vehicle) {

        // Vehicles are queued only when at least one of the two roads is flagged; otherwise the
        // call does nothing.
        if(!(approachA.direction.isFlagged() || approachB.direction.isFlagged())) {
          return;
        }

        Vehicle[] queue;

        if(direction == approachA.direction) {
            if(firstQueue == null) {
                // Allocated on first use with six slots.
                firstQueue = new Vehicle[6];
            }
            queue = firstQueue;
        } else {
            if(secondQueue == null) {
                secondQueue = new Vehicle[6];
            }
            queue = secondQueue;
        }

        insertIntoQueue(queue, vehicle);
    }

    private void insertIntoQueue(Vehicle[] q, Vehicle v) {

        // A removed vehicle is still stored after the warning.
        if(v.isRemoved()) {
            System.out.println("WARNING - CRASHED VEHICLE IS ON POINT");
        }

        // Takes the first free slot, and when all six slots are full the vehicle is not stored.
        // The same vehicle can be stored twice, and each removal clears only one copy.
        for (int y = 0; y < q.length; y++) {
            if(q[y] == null) {
                q[y] = v;
                return;
            }
        }

        System.out.println("WARNING - LOST REFERENCE ON INTERSECTION");
    }

    public void removeVehicle(Road direction, Vehicle vehicle) {

        // Nothing has been queued here yet, so there is nothing to remove.
        if(secondQueue == null && firstQueue == null) {
            return;
        }

        if(direction == approachA.direction) {
           removeFromQueue(firstQueue, vehicle);
        } else {
            removeFromQueue(secondQueue, vehicle);
        }
    }

    private void removeFromQueue(Vehicle[] q, Vehicle v) {

        // A queue that has not been allocated yet is skipped.
        if(q != null) {
            for (int i = 0; i < q.length; i++) {
                if(q[i] == v) {
                    q[i] = null;
                    return;
                }
            }
        }
    }

    public Vehicle[] getFirstQueue() {
        return firstQueue;
    }

    public Vehicle[] getSecondQueue() {
        return secondQueue;
    }

    public boolean isBypassed() {
        return bypassed;
    }

    public void setBypassed(boolean bypassed) {
        this.bypassed = bypassed;
    }

    /**
     * Length along the first direction up to this intersection's origin point,
     * computed once and cached.
     *
     * @return length
     */
    public float getFirstLength(){
        if(approachA.cachedLength < 0 ) {
            approachA.cachedLength = computeLength(approachA.direction, this.originX, this.originY);
        }
        return approachA.cachedLength;
    }

    public float getSecondLength(){
        if(approachB.cachedLength < 0) {
            // Measured from the end point, whereas getFirstLength uses the origin.
            approachB.cachedLength = computeLength(approachB.direction, this.endX, this.endY);
        }
        return approachB.cachedLength;
    }

    public float getLength(Road direction) {
        if(direction == approachA.direction) {
            return getFirstLength();
        } else {
            return getSecondLength();
        }
    }

    /**
     * Uses the first node pair that AngleMath.isBetween accepts and returns the distance from node
     * i+1 to the point plus the road length at node i+1.
     */
    private float computeLength(Road approachRoad, float endX, float endY){
        SCRATCH.set(endX, endY);

        // A road with fewer than two nodes skips the loop and returns getLengthAt(0).
        for(int i=0; i < approachRoad.getNodeCount() - 1; i++){
            TrafficNode node = approachRoad.getNode(i + 1);

            if(AngleMath.straddles(node, approachRoad.getNode(i), SCRATCH)) {
                return node.dst(SCRATCH) + approachRoad.getLengthAt(i + 1);
            }
        }

        // No segment contains the point: use the length at the first node.
        return approachRoad.getLengthAt(0);
    }

    public void trackVehicle(Vehicle vehicle) {

        if(tracker == null) {
            tracker = new VehicleTracker();
        }

        tracker.track(vehicle, true);
    }

    /*
     * The curve builder's names for members above.
     */

    public void setPriority(Road first, Road second) {
        setPriorityDirection(first, second);
    }

    /** Position of this intersection along the road, as getLength. */
    public float getPosition(Road direction) {
        return getLength(direction);
    }

    public void setFollowing(Road direction, Intersection junction) {
        linkIntersection(direction, junction);
    }

    public Road getOther(Road direction) {
        return getOpposite(direction);
    }

    /** Sets both directions, and the hold flag of each. */
    public void setRoads(Road first, boolean firstHold, Road second, boolean secondHold) {
        setDirections(first, second);
        setWaitFlags(first, firstHold, second, secondHold);
    }

    /** A crossing where the approaches give way to each other, kept as the locked flag. */
    public void setGiveWay(boolean giveWay) {
        setLocked(giveWay);
    }

    /** Only a crossing where the approaches give way counts as a connection of the roads. */
    public boolean isValid() {
        return isLocked();
    }

    /** Lanes that merge: a passing vehicle follows the one tracked last, as setOpen. */
    public void setMerge(boolean merge) {
        setOpen(merge);
    }

    /** Approaches of equal priority: the better path wins instead of green time, as setPriority. */
    public void setNormal(boolean normal) {
        setPriority(normal);
    }

    /** A crossing under signal control, kept as the bypassed flag. */
    public void setControlled(boolean controlled) {
        setBypassed(controlled);
    }

    public boolean isControlled() {
        return isBypassed();
    }

    /** True when both directions end at the same node. */
    public boolean isSameEnd() {
        return approachA.direction != null && approachB.direction != null
                && approachA.direction.getEndNode() == approachB.direction.getEndNode();
    }

    /* The map view's names for members above. */

    /** The next intersection along the road, as getLinked. */
    public Intersection getNeighbor(Road direction) {
        return getLinked(direction);
    }

    /** The point on the second direction, as getEndX. */
    public float getX() {
        return getEndX();
    }

    public float getY() {
        return getEndY();
    }

    /** The point on the first direction, as getOriginX. */
    public float getWidth() {
        return getOriginX();
    }

    public float getHeight() {
        return getOriginY();
    }

}
