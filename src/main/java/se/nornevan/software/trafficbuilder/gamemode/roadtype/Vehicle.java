/*
 * Simulates one vehicle driving a LaneSequence of Road segments node by node, choosing its speed
 * from the nearest constraint ahead: signals, vehicles it follows, crossings shared with other
 * traffic, and slower roads. scanAhead fills crossingBuffer with one SearchNode per crossing ahead
 * and queues it at that crossing. decide then walks the same crossings in the same order, feeds
 * candidate stops into the NodeState decider, and ends in updateSpeed. updateVelocity steers
 * toward targetLink, and updatePosition moves the vehicle and calls passLink, which moves
 * segmentIndex, linkPosition and pendingLink forward. enter must run first because it sets road,
 * and finish hands the vehicle back to the pool set by setPool.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.Positioned;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.VehicleActor;
import se.nornevan.software.trafficbuilder.geometry2.Hitboxes;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.engine.pool.IndexedPool;
import se.nornevan.software.trafficbuilder.engine.pool.Pool;
import se.nornevan.software.trafficbuilder.engine.pool.Poolable;
import se.nornevan.software.trafficbuilder.engine.pool.SpritePool;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.rules.VehicleRules;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.roadtype.SearchNode;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.roadtype.Dispatcher;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;

/**
 * Subclasses supply spacing, body length, braking margin and the value used as length, and
 * getLeader lets a multi-part vehicle make one part do the leader-only work.
 */
public abstract class Vehicle implements Positioned, Poolable<Vehicle> {
    /**
     * This scratch vector is static, so every vehicle shares it. updatePosition and updateVelocity
     * overwrite it, so a value kept in it does not survive a call to either method.
     */
    private static final com.badlogic.gdx.math.Vector2 tempVector = new com.badlogic.gdx.math.Vector2();
    /**
     * tick compares speed with this 5 kph value to decide whether the vehicle counts as stopped.
     */
    private static final float stopSpeedThreshold = (float) GameUtils.kphToInternal(5.0);

    /**
     * onSegmentChange calls this when the vehicle reaches a non-merge road coming from a merge
     * road, or from a road whose first node has a signal enabled.
     */
    public interface MoveListener {
        void onTransition(Vehicle vehicle, Road from, Road to);
    }

    /**
     * decide passes endFlag to checkFollower as the merge flag, which adds 12 to the measured gap.
     * The plain track override always clears the flag.
     */
    public static class FollowerLink extends VehicleTracker {
        private boolean endFlag;

        @Override
        public void track(Vehicle vehicle, boolean value) {
            connectWithFlag(vehicle, value, false);
        }

        public void connectWithFlag(Vehicle vehicle, boolean value, boolean end) {
            super.track(vehicle, value);
            this.endFlag = end;
        }
    }
    /**
     * Incremented by both enter and finish, so each trip and each ending give a new value.
     */
    private int generation;
    /**
     * Index into road of the current Road. getSegmentAt adds offsets to it, so -1 is the road just
     * left.
     */
    private int segmentIndex;
    private boolean enabled, removed;
    private boolean ready, alive, moving;
    private float heading;
    /**
     * Vehicles chained behind this one by advanceLink. onSegmentChange clears the list.
     */
    private final List<Vehicle> followers = new ArrayList<Vehicle>();
    /**
     * Grows through ensureLinks but is never shrunk. onSegmentChange empties each tracker and then
     * reconnects one per successor of the new road's first node.
     */
    private final List<FollowerLink> followerLinks = new ArrayList<FollowerLink>();
    /**
     * Holds one SearchNode per crossing seen ahead, in scan order. decide reads entry k for the
     * k-th crossing it visits, so both walks must start from the same linkOrdinal.
     */
    private final IndexedPool<SearchNode> crossingBuffer = new SpritePool();
    private MoveListener listener;
    /**
     * Set in scanAhead to braking margin divided by target speed. It is added to lookAhead, and
     * other vehicles read it in mayProceed.
     */
    private float speedBias = 0f;
    /**
     * Number of followerLinks in use. advanceLink raises it and ensures a tracker exists for the
     * new slot.
     */
    private int linkCount;
    /**
     * Plan count recorded by scheduleNext. tick re-records it when the plan reports a different
     * count.
     */
    private int signalKey;
    /**
     * Index into the current road's connections of the next crossing not yet advanced past.
     * pendingLink is the connection at that index, or null when none remains.
     */
    private int linkOrdinal;
    private boolean braking;
    private Intersection pendingLink;
    private Road currentSegment;

    /**
     * advance sets this when it forces a node green. releaseClaim undoes the force, and runs from
     * updatePosition once the vehicle is far enough away, and from finish and reset.
     */
    private TrafficNode claimedLink; // TrafficNode link claimed
    private boolean finished;
    /**
     * Pool to recycle into. fireFinish clears it after recycling, so one setPool yields at most
     * one recycle.
     */
    private Pool<Vehicle> finishCallback;

    protected float baseSpeed;
    protected float speed;
    private float targetSpeed;
    /**
     * Top speed from the speed profile, used as a cap on segmentSpeed when targetSpeed is
     * computed.
     */
    private int pathCount;
    /**
     * Capacity limit of the current road. checkSegment lowers it ahead of a slower road.
     */
    private float segmentSpeed;

    /**
     * Speed before the last updateSpeed. isSlowing compares it with the current speed.
     */
    private float previousSpeed;
    /**
     * -1 means updateYield has no distance sample yet.
     */
    private float lastDistance;
    /**
     * -1 means proportional braking is not under way. updateSpeed sets it to the gap at the moment
     * braking starts.
     */
    private float referenceDistance = -1;
    /**
     * Recomputed by computeLaneRange whenever the target node changes. It serves as the distance
     * still to travel on the current road.
     */
    private float stopDistance;
    private TrafficNode targetLink;
    private int linkPosition;
    /**
     * Distance to targetLink at the previous alignToLink call. passLink resets it to -1 so the
     * first sample after a pass can never count as an overshoot.
     */
    private float closestDistance;
    /**
     * Lateral shift applied to every target point: the spawn vector times the road's offset.
     */
    private float offsetX, offsetY;

    /**
     * Its counterpart frontPosition is kept exactly length units away and is the point the actor
     * is drawn at and getX/getY report.
     */
    protected final com.badlogic.gdx.math.Vector2 position = new com.badlogic.gdx.math.Vector2();
    protected com.badlogic.gdx.math.Vector2 frontPosition = new com.badlogic.gdx.math.Vector2();
    /**
     * When set, frontPosition is pinned to this vector instead of trailing position.
     */
    private com.badlogic.gdx.math.Vector2 anchor = null;
    
    /**
     * Becomes true in updateSpeed when the vehicle is stopped, engaged and has waited over 0.5.
     * canEnter then stops treating stopping nodes as passable.
     */
    private boolean waiting;
    private Dispatcher dispatcher;
    /**
     * Gap thresholds copied from the gap profile in enter. updateSpeed compares decider.bestCost
     * against them.
     */
    private int minGap, slowGap, wideGap;
    /**
     * Speed at the moment proportional braking started. updateSpeed scales it by the shrinking
     * gap.
     */
    private float savedSpeed;
    private float accelRate;
    /**
     * Grows while the vehicle is stopped and engaged, and is reset on reaching a non-merge road.
     * mayProceed uses it to break ties with other vehicles.
     */
    private float waitTime;
    /**
     * True when computeLaneRange has already filled lane, laneLimit and laneRange for the coming
     * road change. onSegmentChange then skips its own calculation and clears the flag.
     */
    private boolean gapComputed;
    /**
     * Layer indices. checkFollower ignores vehicles whose lane differs from this one by more than
     * laneRange, and getRenderRow returns laneLimit.
     */
    private int lane, laneLimit, laneRange;
    /**
     * Non-side road whose accumulators this vehicle has added to. releaseSideSegment must subtract
     * the amounts again.
     */
    private Road reservedSegment;
    /**
     * Last road left that was not a merge. canOccupy checks the signal at its last node.
     */
    private Road previousSegment;
    protected float speedFactor = 1f;
    private LaneSequence road;
    /**
     * Random value in [0, 0.1) that mayProceed adds to waitTime when two vehicles have waited
     * exactly as long.
     */
    private float randomOffset;
    /**
     * Grows with time spent at or under the stop threshold and decays 2.5 times faster while
     * moving, never going below 0.
     */
    private float stoppedTime;

    /**
     * Random components in [-1, 1) scaled by speedFactor. They only scale the road offset into
     * offsetX/offsetY and never move the vehicle.
     */
    private float spawnVelocityX, spawnVelocityY;

    /**
     * Displacement per unit of delta. updatePosition multiplies it by delta.
     */
    protected final com.badlogic.gdx.math.Vector2 velocity = new com.badlogic.gdx.math.Vector2();
    private final VehicleSpawner.VehicleType route;
    /**
     * Collects the nearest constraint through relax(kind, distance, aux, payload). updateSpeed
     * reads bestCost, bestAux, state and payload, and treats kind 7 as yielding to another
     * vehicle.
     */
    protected final NodeState decider = new NodeState();
    /**
     * Vehicle this one is set to yield to. checkFollower skips it so that yielding does not also
     * count it as a vehicle ahead.
     */
    private final VehicleTracker blockRef = new VehicleTracker();
    private float maxDeceleration;
    protected final int length;
    protected TickState signalPlan;
    protected final com.badlogic.gdx.scenes.scene2d.Group actor;
    protected final VehicleRules rules;
    /**
     * Allocated only for reversed vehicles. updateVelocity stores a speed-length vector in it, and
     * updatePosition adds that vector times delta to frontPosition, so it holds a velocity rather
     * than a point.
     */
    protected final com.badlogic.gdx.math.Vector2 rearPosition;

    public Vehicle(VehicleSpawner.VehicleType route, TickState plan, int length, boolean reversed, VehicleRules rules) {
        this.route = route;
        this.length = length;
        signalPlan = plan;
        actor = new VehicleActor();
        dispatcher = new Dispatcher();
        this.rules = rules;
        if (reversed) {
            this.rearPosition = new com.badlogic.gdx.math.Vector2();
        } else {
            this.rearPosition = null;
        }
        // Fixed for the vehicle's lifetime, unlike the spawn vector, which enter redraws on each
        // trip.
        randomOffset = (float) Math.random() * 0.1f;
    }

    /**
     * Prepares a pooled vehicle for a new trip along road1. Lane 0 needs at least two nodes,
     * because node 1 sets the start direction.
     */
    public void enter(LaneSequence road1) {
        generation++;
        finished = false;
        
        alive = true;
        enabled = true;
        lastDistance = -1;
        dispatcher.clear();
        minGap = rules.getGapProfile().getMinGap();
        slowGap = rules.getGapProfile().getSlowGap();
        wideGap = rules.getGapProfile().getWideGap();
        accelRate = rules.getGapProfile().getAcceleration();
        crossingBuffer.reset();
        
        road = road1;
        segmentIndex = 0;
        linkPosition = 0;

        Road lane1 = road1.laneAt(segmentIndex);

        TrafficNode first = lane1.getNode(linkPosition);
        TrafficNode second = lane1.getNode(linkPosition+1);

        this.targetLink = first;

        // Each component is uniform in [-1, 1), so vehicles spread across the lane with different
        // lateral offsets.
        spawnVelocityX = ((float) Math.random() * 2) + -1;
        spawnVelocityY = (((float) Math.random() * 2) + -1);
        
        spawnVelocityX *= speedFactor;
        spawnVelocityY *= speedFactor;
        
        speed = 0;
        previousSpeed = 0f;

        velocity.set(0, 0);
        if (rearPosition != null) rearPosition.set(0, 0);
        offsetX = getSpawnVelocityX() * lane1.getOffset();
        offsetY = getSpawnVelocityY() * lane1.getOffset();

        // Example: first (0,0), second (10,0), spacing 4. Velocity (10,0) gives heading 0, is
        // shortened to (4,0) and reversed to (-4,0), so position starts at (-4,0), one spacing
        // before the first node, before the offset is added.
        velocity.set(second.x - first.x, second.y - first.y); // direction from the first node to the second

        heading = velocity.angleRad();
        velocity.setLength(getSpacing());
        velocity.scl(-1);

        position.set(first.x, first.y).add((velocity));
        // An anchored vehicle takes frontPosition from its anchor in updatePosition, so enter only
        // places it when there is no anchor.
        if (this.anchor == null) {
            frontPosition.set(position).add(velocity);
            frontPosition.sub(position).setLength(-length).add(position);
            frontPosition.add(offsetX, offsetY);
        }
        // The offset is added after frontPosition was derived from the unshifted position, and
        // frontPosition received the same offset, so both points move together.
        position.add(offsetX, offsetY);

        // set speed
        pathCount = rules.getSpeedProfile().getTopSpeed();
        baseSpeed = rules.getSpeedProfile().getBaseSpeed();
        maxDeceleration = rules.getSpeedProfile().getMaxDeceleration();
        removed = false;
        ready = true;
        targetSpeed = 0f;
        moving = false;
        waitTime = 0f;
        braking = false;
        signalKey = -1;
        // Records the plan count now, so tick does not react to a change that happened before the
        // trip began.
        scheduleNext();
        stoppedTime = 0f;
        // Both lane values start at the first road's layer, and laneRange 1 lets adjacent layers
        // interact until computeLaneRange or onSegmentChange recomputes them.
        lane = lane1.getLayerIndex();
        laneLimit = lane1.getLayerIndex();
        laneRange = 1;
        gapComputed = false;
        reservedSegment = null;
        previousSegment = null;
    }

    /**
     * Forces the current node green when it is not passable, so the vehicle can pass it at once,
     * then passes it. moving is cleared until the next updatePosition.
     */
    public void advance() {
        Road lane1 = road.laneAt(segmentIndex);
        TrafficNode node = lane1.getNode(linkPosition);
        if (!node.isPassable()) {
            claimedLink = node;
            claimedLink.setForceGreen(true);
        } else {
            this.claimedLink = null;
        }
        moving = false;
        passLink(node);
    }

    public void setListener(MoveListener listener) {
        this.listener = listener;
    }

    public VehicleSpawner.VehicleType getRoute() {
        return route;
    }

    public void setAnchor(com.badlogic.gdx.math.Vector2 anchor) {
        this.anchor = anchor;
    }

    public com.badlogic.gdx.math.Vector2 getPosition() {
        return position;
    }

    public com.badlogic.gdx.math.Vector2 getCurrentPosition() {
        return this.position;
    }

    public com.badlogic.gdx.math.Vector2 getFrontPosition() {
        return this.frontPosition;
    }

    public com.badlogic.gdx.math.Vector2 getFrontPositionCopy() {
        return this.frontPosition.cpy();
    }

    @Override
    public float getX() {
        return this.frontPosition.x;
    }

    @Override
    public float getY() {
        return this.frontPosition.y;
    }

    /**
     * Remember current signal plan key to be compared in future tick-loops.
     */
    protected void scheduleNext() {
        this.signalKey = signalPlan.getCount();
    }

    /**
     * For the leader only: once a queued crossing is no longer getting closer and lies at least
     * the limit minus spacing away, it leaves that crossing's queue. Example: margin 30, spacing
     * 4, non-priority limit 30. A sample of 26 followed by one of 28 dispatches (28 >= 26 and 28
     * >= 26) and clears the sample.
     */
    public void updateYield(float delta) {
        if (isLeader() && this.dispatcher.hasPending()) {
            Intersection node = this.dispatcher.peekIntersection();
            Road lane = this.dispatcher.peekDirection();
            // At a priority crossing the limit is smaller by the body length, so the vehicle
            // leaves that queue sooner.
            float limit = node.isPriority() ? (getBrakingMargin() - getBodyLength()) : getBrakingMargin();
            float distance = position.dst(node.getXFor(lane), node.getYFor(lane));
            if (lastDistance < 0) {
                lastDistance = distance;
            } else if (distance >= lastDistance && distance >= limit - getSpacing()) {
                this.dispatcher.dispatchNext(rules.getOwner().isPriorityQueueing(), this);
                lastDistance = -1;
            } else {
                lastDistance = distance;
            }
        }
    }

    /**
     * Walks the route ahead for up to 400 units of accumulated distance, creating a SearchNode for
     * each crossing and queuing it at the crossing. It stops at a blocked turning road beyond the
     * current one, at a road whose last node canEnter accepts, or at the end of the route.
     */
    public void scanAhead() {
        crossingBuffer.reset();
        if (!isAlive()) return;

        Road  lane1 = getCurrentSegment();
        int idx = segmentIndex;

        float distance = 0;

        computeLaneRange();

        float currentDistance = stopDistance;
        com.badlogic.gdx.math.Vector2 currentPos = position;
        // Derived from the same target speed and braking margin that decide uses for lookAhead.
        this.speedBias = ratio(targetSpeed, getBrakingMargin());
        int pos = 0;

        Road lnx = lane1;
        while (lnx != null && distance < 400) {

            if (lnx != lane1) {
                if (lnx.getParentRoad().isTurning() && lnx.getParentRoad().getTerminalInfo().isBlocked()) return;
            } else {
                // On a blocked turning road the vehicle only scans once it is past the first
                // passable node within the first third. Example: 12 nodes give a third of 4. If
                // nodes 1 to 3 all refuse, firstPassable reaches 4 and falls back to 1, so a
                // vehicle still at node 1 stops scanning.
                if (lnx.getParentRoad().isTurning() && lnx.getParentRoad().getTerminalInfo().isBlocked()) {
                    // first passable node in the first third of the road, or the second node if there is none
                    int firstPassable = 1;
                    while (firstPassable < lnx.getNodeCount() / 3 && !lnx.getNode(firstPassable).canPass(this)) {
                        firstPassable++;
                    }
                    if (firstPassable >= lnx.getNodeCount() / 3) firstPassable = 1;
                    if (linkPosition <= firstPassable) return;
                }
            }

            List<Intersection> cons = lnx.getConnections();

            if (!cons.isEmpty()) {
                int startIdx = 0;
                // Crossings the vehicle has already advanced past on its own road are skipped,
                // matching the index decide starts from.
                if (lnx == lane1) startIdx = linkOrdinal;

                for (int i = startIdx; i < cons.size(); i++) {
                    Intersection con = cons.get(i);

                    // Straight-line distance from the current point plus the road lengths already
                    // summed. It is an estimate, not a path length.
                    float distToLink = currentPos.dst(con.getXFor(lnx), con.getYFor(lnx));
                    distToLink += distance;

                    // ratio divides distance by the value, so these are times to arrive at target
                    // and current speed. At speed 0 the float division gives infinity.
                    float ratio = ratio(targetSpeed, distToLink);
                    float speedRatio = ratio(speed, distToLink);

                    SearchNode node = crossingBuffer.getItem(pos);

                    node.init(con, ratio, distToLink, speedRatio);
                    crossingBuffer.markUsed(pos);

                    // The SearchNode is still stored and pos still advances when the queue is
                    // skipped, so decide's indexing stays aligned with the connection list.
                    if (!lnx.isFlagged() || rules.getOwner().allowsFlaggedEntry()) {
                        con.enqueue(node, this, lnx);
                    }
                    pos++;
                }
            }

            if(canEnter(lnx.getLastNode())) break;

            idx++;
            if (!road.hasLaneAt(idx)) {
                break;
            }

            Road nx = road.laneAt(idx);
            // From here on, distance adds the previous road's estimated length. The first road
            // counts stopDistance, and later roads count the distance between consecutive last
            // nodes.
            currentPos = lnx.getLastNode();
            distance += currentDistance;

            currentDistance = lnx.getLastNode().dst(nx.getLastNode());

            lnx = nx;
        }

    }

    /**
     * Refreshes the recorded plan key when the plan moves on. Example: after 4 s stopped,
     * stoppedTime is 4; 1 s moving brings it to 1.5, and another second clamps it to 0.
     */
    @Override
    public void tick(float delta) {
        if (signalPlan != null && signalPlan.differsFrom(signalKey)) {
            scheduleNext();
        }

        if (speed > stopSpeedThreshold) {
            stoppedTime -= delta * 2.5f;
            if (stoppedTime < 0) stoppedTime = 0f;
        } else {
            stoppedTime += delta;
        }
    }

    public float getStoppedTime() {
        return stoppedTime;
    }

    public void setStoppedTime(float time) {
        stoppedTime = time;
    }

    /**
     * moving is set by updatePosition and setPose and cleared by enter and advance.
     */
    public boolean isRunning() {
        return moving && isEnabled();
    }

    public Road getCurrentSegment() {
        return getSegmentAt(0);
    }

    /**
     * Returns null for a negative index or one past the route's end, so callers must handle null
     * for -1 and for the roads ahead.
     */
    public Road getSegmentAt(int offset) {
        if ((segmentIndex + offset) < 0 || !road.hasLaneAt(segmentIndex + offset)) return null;
        return road.laneAt(segmentIndex + offset);
    }

    /**
     * Moves the target past node, bracketed by the node's enter and exit callbacks. It has three
     * cases: the first node of the trip, an intermediate node with successors, or a road's last
     * node or a dead end, where the vehicle moves to the next road or finishes.
     */
    protected void passLink(TrafficNode node) {
        closestDistance = -1f;
        Road previous = getCurrentSegment();
        node.onVehicleEnter(this);
        // The trip's first node: target node 1 and start crossings at 0. enterSegment runs with
        // the same road as previous and current.
        if (segmentIndex == 0 && node == previous.getFirstNode()) {
            linkPosition = 1;
            this.targetLink = previous.getNode(linkPosition);
            computeLaneRange();
            linkOrdinal = 0;
            selectCurrentLink();
            enterSegment(previous);
        } else if (node != previous.getLastNode() && node.getNextCount() != 0) {
            linkPosition++;
            this.targetLink = getCurrentSegment().getNode(linkPosition);
            computeLaneRange();
        } else {
            if (isLeader()) {
                // The leader must queue at every remaining crossing of the road it leaves.
                // advanceLink raises linkOrdinal until selectCurrentLink finds none and sets
                // pendingLink to null.
                while (pendingLink != null) {
                    advanceLink();
                }
            }
            segmentIndex++;
            if (isLeader()) {
                this.road.advance(segmentIndex);
            }
            Road next = getCurrentSegment();
            // finish sets targetLink to null, which ends alignToLink's recursion. enterSegment
            // then does nothing if no current road remains.
            if (isFinished() || next == null) {
                finish();
            } else {
                linkPosition = 1;
                this.targetLink = next.getNode(linkPosition);
                computeLaneRange();
                linkOrdinal = 0;
                selectCurrentLink();
            }
            enterSegment(previous);
        }
        node.onVehicleExit(this);

    }

    /**
     * stopDistance is the road's getLengthAt for the target index plus the straight distance to
     * the target minus spacing. Example: the current layer is 0 and the next is 2, giving lane 2
     * and laneLimit min(2,2)+1 = 3; a following road at layer 1 gives laneRange max(1, |2-1|) = 1.
     */
    private void computeLaneRange() {
        Road sg = getCurrentSegment();
        this.stopDistance = sg.getLengthAt(this.linkPosition) + targetLink.dst(position) - getSpacing();
        // The lane values for the coming change are computed once, when the remaining distance
        // drops below the road width, and gapComputed stops onSegmentChange from overwriting them.
        if (!gapComputed && this.stopDistance < sg.getWidth()) {

            Road nextSg = getSegmentAt(1);
            if (nextSg != null) {
                this.lane = Math.max(sg.getLayerIndex(), nextSg.getLayerIndex());
                this.laneLimit = Math.min(this.lane, nextSg.getLayerIndex()) + 1;
                Road nextSg2 = getSegmentAt(2);
                if (nextSg2 != null) {
                    this.laneRange = Math.max(1, Math.abs(this.lane - nextSg2.getLayerIndex()));
                }
            }
            gapComputed = true;
        }
    }

    private void enterSegment(Road previous) {
        Road current = getCurrentSegment();
        if (current != null) {
            onSegmentChange(previous, current);
        }
    }

    /**
     * Runs on each road change. It resets waiting and, off merges, waitTime, recomputes the target
     * speed, reconnects the follower trackers to the new road's first node, recalculates offsets,
     * and for the leader registers on that node and refreshes the side-road reservation.
     */
    protected void onSegmentChange(Road previous, Road current) {
        waiting = false;
        computeLaneRange();
        if(!current.isMerge()) {
            waitTime = 0f;
            if ((previous.isMerge() || previous.getFirstNode().isSignalEnabled()) && listener != null) {
                listener.onTransition(this, previous, current);
            }
        }

        int count = current.getFirstNode().getNextCount();

        segmentSpeed = current.getCapacityLimit();
        // Example: capacity 50, top speed 40, base 5, min 10 gives max(min(50,40) + 5, 10) = 45.
        this.targetSpeed = Math.max(Math.min(this.segmentSpeed, this.pathCount) + this.baseSpeed, rules.getSpeedProfile().getMinSpeed());

        // Old trackers are emptied before reuse. Entries beyond the new count stay empty, and
        // decide skips them through isValid.
        for (int i = 0; i < this.followerLinks.size(); i++) {
            this.followerLinks.get(i).setVehicle(null);
        }

        // update followerLinks
        this.followers.clear();
        ensureLinks(count);
        // One tracker per successor link of the first node. The end flag is set when the
        // successor's node lies on a different road, which later widens the gap by 12.
        for (int i = 0; i < current.getFirstNode().getNextCount(); i++) {
            Vehicle occupant = current.getFirstNode().getNextLink(i).getVehicle();
            if (occupant == this) occupant = null;
            followerLinks.get(i).connectWithFlag(occupant, true, current.getFirstNode().getNextLink(i).getNode().getSegment() != current);
        }
        this.linkCount = count;

        if (isLeader()) {
            current.getFirstNode().assignVehicleToLink(this, current);
        }

        offsetX = getSpawnVelocityX() * current.getOffset();
        offsetY = getSpawnVelocityY() * current.getOffset();

        if (isLeader()) {
            reserveSideSegment(previous, current);
        }
        // Fallback when computeLaneRange did not precompute: derive the values from the previous
        // and current roads, then clear the flag for the next road.
        if (!gapComputed) {
            this.lane = Math.max(current.getLayerIndex(), previous.getLayerIndex());
            this.laneLimit = Math.min(this.lane, current.getLayerIndex()) + 1;
            this.laneRange = Math.max(1, Math.abs(previous.getLayerIndex() - current.getLayerIndex()));
        }
        gapComputed = false;
        // Merge roads are never recorded, so canOccupy checks the last real road's signal.
        if (!previous.isMerge()) this.previousSegment = previous;
    }

    /**
     * With traffic awareness on, it keeps one reservation on the nearest non-side road ahead:
     * among offsets 0, 1 and 2, the first road that is not a side road. The reservation is
     * released first if the vehicle just left the reserved road, and it adds the braking distance
     * and a count of 1.
     */
    private void reserveSideSegment(Road previous, Road current) {
        if (!rules.isTrafficAware()) return;
        if (previous == reservedSegment) {
            releaseSideSegment();
        }
        if (reservedSegment == null) {
            Road atx;
            int idx = 0;
            do {
                atx = getSegmentAt(idx);
                idx++;
            } while (idx <= 2
                    && atx != null
                    && atx.isSideRoad());
            if (atx != null && !atx.isSideRoad()) {
                this.reservedSegment = atx;
                this.reservedSegment.accumulate(getBrakingDistance(), 1);
            }
        }
    }

    /**
     * Braking margin plus the fixed safety margin of 20. Reserve and release both use it.
     */
    private float getBrakingDistance() {
        return getBrakingMargin() + getSafetyMargin();
    }

    private void releaseSideSegment() {
        if (reservedSegment != null) {
            this.reservedSegment.accumulate(-getBrakingDistance(), -1);
            reservedSegment = null;
        }
    }

    /**
     * Only grows the list. Existing trackers are reused rather than replaced.
     */
    private void ensureLinks(int count) {
        for (int i = this.followerLinks.size(); i < count; i++) {
            this.followerLinks.add(new FollowerLink());
        }
    }

    /**
     * getLeader returns this in this class, so every vehicle is its own leader unless a subclass
     * overrides it.
     */
    public boolean isLeader() {
        return this.getLeader() == this;
    }

    /**
     * Also caches the current road in currentSegment, which decide and advanceIfPassed use in
     * place of a fresh lookup.
     */
    private void selectCurrentLink() {
        currentSegment = getCurrentSegment();
        if (currentSegment != null && currentSegment.getConnections().size() > linkOrdinal) {
            pendingLink = currentSegment.getConnections().get(linkOrdinal);
        } else {
            pendingLink = null;
        }
    }

    /**
     * A removed vehicle only registers as an occupant of its road. A vehicle past the route's end
     * keeps drifting with its last velocity. Otherwise, when speed is nonzero it moves, realigns
     * frontPosition and heading and may drop its claim, then advances past crossings and nodes.
     */
    public void updatePosition(float delta) {
        if (!isRemoved()) {
            if (getCurrentSegment() == null) {
                this.position.add(velocity.x * delta, velocity.y * delta);
            } else {
                if (speed != 0) {
                    this.position.add(velocity.x * delta, velocity.y * delta);
                    if (this.anchor == null) {
                        if (this.rearPosition != null) {
                            this.frontPosition.add(rearPosition.x * delta, rearPosition.y * delta);
                        }
                    }
                    // heading is computed from the direction between frontPosition and position
                    // plus π, before frontPosition is pulled back to exactly length units away.
                    tempVector.set(this.frontPosition);
                    tempVector.sub(this.position);
                    tempVector.setLength(-this.length);
                    this.heading = (float) Math.PI + tempVector.angleRad();

                    if (this.anchor == null) {
                        this.frontPosition.sub(this.position).setLength(-this.length).add(this.position);
                    } else {
                        frontPosition.set(anchor);
                        // With the mirror setting, position is re-placed length units from the
                        // anchored front along their previous direction.
                        if (TrafficSettings.mirrorAnchor) {
                            tempVector.set(this.position);
                            tempVector.sub(this.frontPosition);
                            tempVector.setLength(this.length);
                            this.position.set(this.frontPosition).add(this.tempVector);
                        }
                    }

                    // The forced-green claim ends once the vehicle is farther than braking margin
                    // minus spacing from that node.
                    if (claimedLink != null && getPosition().dst(claimedLink) > getBrakingMargin() - getSpacing()) {
                        releaseClaim();
                    }
                }
                advanceIfPassed(delta);
                alignToLink(delta);
            }
        } else {
            Road lane = getCurrentSegment();
            if (lane != null) {
                lane.addOccupant(this);
            }
        }
        actor.setPosition(frontPosition.x, frontPosition.y);
        actor.setRotation((float) Math.toDegrees(heading));

        moving = true;
    }

    /**
     * The heading argument is in degrees, the unit the actor takes, and it is stored in radians
     * like the rest of the class.
     */
    public void setPose(float x, float y, float heading) {
        actor.setPosition(x, y);
        actor.setRotation(heading);
        this.heading = (float) Math.toRadians(heading);
        moving = true;
    }

    /**
     * Passes the target when it is within one step, or when it is close and getting farther away.
     * Example: speed 20 and delta 0.05 give a step of 1 and a window of max(3, 10) = 10; samples 6
     * then 7 count as passed. It recurses so several nodes can be passed in one frame.
     */
    private void alignToLink(float delta) {
        if (targetLink != null) {
            float speedFactor = getStepDistance(delta);
            float distance = this.position.dst(this.targetLink.x + this.offsetX, this.targetLink.y + this.offsetY);
            boolean change_direction = closestDistance > 0 && distance > closestDistance && distance < Math.max(3 * speedFactor, 10);
            closestDistance = distance;
            if (change_direction || distance < speedFactor) {
                passLink(targetLink);
                alignToLink(delta);
            }
        }
    }

    protected float getStepDistance(float delta) {
        return this.speed * delta;
    }

    /**
     * Leader only: advances every crossing whose position along the current road is beyond
     * stopDistance, one per recursion, until pendingLink is null or still ahead.
     */
    private void advanceIfPassed(float delta) {
        if (isLeader() && pendingLink != null && currentSegment != null && pendingLink.getLength(currentSegment) > stopDistance) {
            advanceLink();
            advanceIfPassed(delta);
        }
    }

    /**
     * At an open crossing, the vehicle the crossing last tracked becomes a follower of this one,
     * and this one becomes the tracked vehicle. Every crossing, open or not, is queued in the
     * dispatcher, and crossingBuffer advances once per ordinal.
     */
    private void advanceLink() {
        crossingBuffer.advance();
        if (this.pendingLink.isOpen()) {
            Vehicle last = this.pendingLink.getTrackedVehicle();
            if (last == this) last = null;
            if (last != null) {
                linkCount++;
                ensureLinks(linkCount);
                this.followerLinks.get(linkCount - 1).track(last, true);
                this.followers.add(last);
            }
            this.pendingLink.trackVehicle(this);
        }
        dispatcher.enqueue(
                rules.getOwner().isPriorityQueueing(),
                this.pendingLink,
                this.currentSegment,
                this);

        linkOrdinal++;
        selectCurrentLink();
    }

    /**
     * Turns velocity toward the offset target instead of snapping to it. Example: speed 10 and
     * maxDeceleration 0.1 give a pull of length 10 × 1, added to the current velocity and rescaled
     * to length 10. Below 0.15 both velocities are zeroed.
     */
    public void updateVelocity() {
        if (!isRemoved()) {
            if (speed > 0.15f && targetLink != null) {
                if (this.rearPosition != null) {
                    tempVector.set(position).sub(frontPosition);
                    tempVector.setLength(speed);
                    this.rearPosition.set(tempVector);
                }

                tempVector.set((targetLink.x + offsetX) - position.x, (targetLink.y + offsetY) - position.y); // direction towards the target node
                tempVector.limit(speed);
                tempVector.scl(maxDeceleration * speed);
                this.velocity.add(tempVector).setLength(speed);

            } else {
                this.velocity.set(0, 0);
                if (this.rearPosition != null) {
                    this.rearPosition.set(0, 0);
                }
            }
        }
    }

    /**
     * Counts as slowing after a drop of more than 1% since the last update, or while braking.
     */
    public boolean isSlowing() {
        return previousSpeed > (speed * 1.01f) || isBraking();
    }

    /**
     * At a red signal that is not overridden, the answer is whether stopDistance divided by speed
     * exceeds 0.5; for example, speed 20 and stop distance 15 give 0.75, so true. Otherwise the
     * node must allow passage, or be a stopping node while the vehicle is not yet waiting.
     */
    protected boolean canEnter(TrafficNode link) {
        if (link.isSignalEnabled() && !link.getSignal().isOverridden() && link.getSignal().isRed()) {
            return ratio(getSpeed(), getStopDistance()) > 0.5f;
        }
        return link.canPass(this) || (link.isStopping() && !waiting);

    }

    // check node entry (crossing/signs)
    private boolean checkLink(TrafficNode link) {
        if (canEnter(link)) {
            float distance = position.dst(link.x + offsetX, link.y + offsetY) - getSpacing();
            if (link.isSignalEnabled()) {
                link.getSignal().approach(distance, this.targetSpeed, this);
            }
            return decider.relax(2, distance, 0f, link);
        }
        return false;
    }

    // follower/ side-road queue positioning.
    private boolean checkFollower(Road road, Vehicle follower, boolean overHead, boolean mergeFlag) {
        boolean valid = blockRef.isValid();
        if (valid && blockRef.getVehicle() == follower) {
            return false;
        }
        if (!overHead && follower.isRemoved()) return false;
        if (overHead && follower.isRemoved() && !rules.getOwner().tracksYielding()) return false;
        if (!follower.isAlive()) return false;

        int laneIndex = getLane();
        int otherIndex = follower.getLane();
        if (laneIndex != otherIndex) {
            int range = Math.abs(laneIndex - otherIndex);
            if (range > this.laneRange) {
                return false;
            }
        }

        float softenRange = 0;
        if (overHead) softenRange = 80;

        float distance = position.dst(follower.getFrontPosition());
        distance -= softenRange;
        distance -= follower.getBodyLength();
        distance -= getSpacing();
        
        if (mergeFlag) {
            distance += 12;
        }
        
        // Example: slowGap 20 and wideGap 60 give a threshold of 40. Within it the target speed
        // drops to the slower of the two, but never below the minimum speed.
        if (distance <= slowGap + (wideGap - slowGap)/2) {
            targetSpeed = Math.max(Math.min(follower.targetSpeed, this.targetSpeed), rules.getSpeedProfile().getMinSpeed());
        }

        return decider.relax(overHead ? 7 : 4, distance, follower.getSpeed(), follower);
    }

    // true when this vehicle need not give way to the vehicle queued at the crossing
    private boolean mayProceed(Intersection link, Road road, SearchNode entry, float bias) {
        if (road.isFlagged() && !rules.getOwner().allowsFlaggedEntry()) return true;
        if (link.getNextNode().cost > entry.cost + bias) return true;
        if (link.getNextVehicle().decider.isFinished()) return true;
        if (link.getNextVehicle().decider.bestCost <= link.getNextNode().heuristic) {
            if (link.getNextVehicle().waitTime == this.waitTime) {
                this.waitTime += this.randomOffset;
                link.getNextVehicle().waitTime += (link.getNextVehicle().randomOffset / 2f);
            }
            if (link.getNextVehicle().waitTime < this.waitTime) return true;
            if (linkOrdinal <= 0) return false;
            return true;
        }
        return link.getNextNode().cost + link.getNextVehicle().speedBias < entry.cost - bias;
    }

    // crossing merge
    private boolean checkMerge(Road depart, Intersection link, Intersection entry) {
        float distance = position.dst(entry.getXFor(depart) + offsetX, entry.getYFor(depart) + offsetY) - getSpacing();
        distance -= 12;
        return decider.relax(3, distance, 0f, link);
    }

    // road speed limits
    private boolean checkSegment(Road road, int location) {
        if (location == 0) {
            // speed can be limited due to previous segment
            float maxForRoad = road.getCapacityLimit() + this.baseSpeed;
            if (targetSpeed > maxForRoad) {
                TrafficNode node = road.getFirstNode();
                float distance = position.dst(node.x + offsetX, node.y + offsetY) - getSpacing();
                if (distance < targetSpeed - maxForRoad) {
                    segmentSpeed = road.getCapacityLimit();
                    this.targetSpeed = Math.max(Math.min(targetSpeed, maxForRoad), rules.getSpeedProfile().getMinSpeed());
                }
            }
        }
        for (int i = location; i < road.getNodeCount(); i++) {
            TrafficNode node = road.getNode(i);
            if (node.isMajorNode()) {
                if (checkLink(node)) return true;
            }
        }
        return false;
    }

    // end-of-road priority calculation
    private boolean checkPriority(Road current, Road next) {
        if (TrafficSettings.lookAhead && rules.isTrafficAware()) {
            if (!next.isSideRoad()) return false;
            if (current.isSideRoad()) return false;
            int idx = 1;
            int dist = -1;
            Road far = next;
            // dist starts at -1 and ends at 2 only after three side roads in a row, and the check
            // below then gives up.
            while (far != null && far.isSideRoad() && dist < 2) {
                idx++;
                far = getSegmentAt(idx);
                dist++;
            }
            if (far != null && dist != 2) {
                float distance = getBrakingMargin() + getSafetyMargin();

                Road which = getSegmentAt(idx);
                int spin = 0;
                int step = idx + 1;
                float traffic = 0f;
                int count = 0;
                while (spin < 4 && which != null && !which.getFirstNode().isActive() && !which.isSideRoad()) {
                    Vehicle passer = which.getFirstNode().getLastPasser();
                    boolean slow = passer != null
                            && passer.getCurrentSegment() == which
                            && (passer.isSlowing() || passer.getSpeed() < GameUtils.kphToInternal(10.0));

                    if (slow && which.getLength() - passer.getStopDistance() - passer.getBrakingMargin() + passer.getSpacing() + traffic < distance) {

                        TrafficNode node = current.getLastNode();
                        distance = position.dst(node.x + offsetX, node.y + offsetY) - getSpacing();

                        return decider.relax(6, distance, 0f, node);
                    }

                    distance += which.getAccumulatedOffset();
                    traffic += which.getLength();
                    count += which.getAccumulatedCount();

                    // Returns early once the accumulated traffic length exceeds the braking
                    // distance plus reserved offsets, since there is room for this vehicle.
                    if (distance < traffic) return false;

                    which = this.getSegmentAt(step);
                    spin++;
                    step++;
                }
                if (which != null && count > 0) {
                    if (traffic < distance) {
                        // this vehicle may take priority over the vehicles queued ahead
                        TrafficNode node = current.getLastNode();
                        distance = position.dst(node.x + offsetX, node.y + offsetY) - getSpacing();

                        return decider.relax(6, distance, 0f, node);
                    }
                }
            }
        }
        return false;
    }

    // priority value for a crossing
    private int getLinkRank(Intersection con, Road nextSg) {
        if (nextSg.isFlagged() && !this.rules.getOwner().isPriorityQueueing()) return 0;
        return con.getCount(nextSg);
    }

    /**
     * The target speed resets from the road limits when the vehicle is nearly still or nothing
     * lies within wideGap. lookAhead is then built, the decider is reset, and constraints are
     * relaxed in order: the current road's nodes, vehicles ahead, the current road's crossings,
     * priority, the next road, and the road after that. Only then does updateSpeed run.
     */
    public void decide(float delta) {
        Road previousRoad = getSegmentAt(-1);
        Road lane1 = getCurrentSegment();
        Road nextRoad = getSegmentAt(1);

        if (speed <= 0.001f || decider.minCost > wideGap) {
            this.targetSpeed = Math.max(Math.min(segmentSpeed, this.pathCount) + this.baseSpeed, rules.getSpeedProfile().getMinSpeed());
        }

        // dynamic look-ahead
        float lookAhead;

        if (TrafficSettings.smoothBraking) {
            // Example: speed 10 and target 40 give 0.15 + 0.75 × 0.5 = 0.525. A target of 0 makes
            // the division non-finite.
            lookAhead = 0.15f + (1f - (getSpeed() / targetSpeed)) * 0.5f;
        } else {
            lookAhead = 0.15f + (getSpeed() == 0 ? 0.5f : 0f);
        }

        lookAhead += this.speedBias;

        // Before the road's first crossing the look-ahead grows by 0.5, and with the wait bias it
        // shrinks by 0.05 per unit of waitTime.
        if (linkOrdinal == 0) lookAhead += 0.5f;
        if (rules.usesWaitBias() && TrafficSettings.reduceOnSignal) {
            lookAhead -= 0.05f * waitTime;
        }

        decider.saveAndReset();

        Intersection link;
        Intersection lastEntry;
        SearchNode entry;

        // speed limit for the current road.
        checkSegment(lane1, linkPosition);

        // following ahead/ inside ahead
        if (rules.isTrafficAware()) {
            // Only traffic-aware vehicles react to vehicles ahead: linked followers, then the
            // current and next roads' occupants, checked as overhead.
            for (int i = 0; i < followerLinks.size(); i++) {
                FollowerLink fl = followerLinks.get(i);
                if (fl.isValid()) {
                    checkFollower(lane1, fl.getVehicle(), false, fl.endFlag);
                }
            }
            Vehicle occupant = lane1.getOccupant();
            if (occupant != null) {
                checkFollower(lane1, occupant, true, false);
            }
            Vehicle aheadOccupant = nextRoad != null ? nextRoad.getOccupant() : null;
            if (aheadOccupant != null) checkFollower(lane1, aheadOccupant, true, false);
        }

        // crossings and preference
        lastEntry = this.pendingLink;
        // Starts at linkOrdinal on currentSegment while reading crossingBuffer from 0, matching
        // scanAhead's order for the same road and ordinal.
        int idx = linkOrdinal;
        int count = 0;
        while (idx < currentSegment.getConnections().size()) {
            link = currentSegment.getConnections().get(idx);
            entry = crossingBuffer.getItem(count);

            if (entry.junction != link) {
                System.out.println("PROBLEM .. 1 " + getClass());
            }

            // linking to segments.
            if (previousRoad != null && !previousRoad.isMerge() && linkOrdinal == 0 && lastEntry != null) {
                lastEntry = lastEntry.getLinked(currentSegment);
            } else {
                lastEntry = link.getLinked(currentSegment);
            }

            if (link.isPriority() && link.getNextVehicle() != null && link.getNextVehicle() != this
                    && !link.hasRightOfWay(currentSegment)) {
                checkDownstream(currentSegment, link, entry);
            }

            // && binds tighter than ||, so checkMerge runs when another vehicle waits, has no
            // right of way and mayProceed refuses, or whenever the crossing's rank is above 0.
            if (link.getNextVehicle() != null
                    && !link.hasRightOfWay(currentSegment)
                    && !mayProceed(link, currentSegment, entry, lookAhead)
                    || getLinkRank(link, currentSegment) > 0) {
                checkMerge(currentSegment, link, lastEntry);
            }

            count++;
            idx++;
        }

        // Only a merge road carries the last entry forward into the next road's crossings.
        if (!lane1.isMerge()) lastEntry = null;

        if (nextRoad != null) {
            checkPriority(lane1, nextRoad);

            checkSegment(nextRoad, 0);
            List<Intersection> cNx = nextRoad.getConnections();

            // When the next road has crossings but the scan stored none, the vehicle stops at that
            // road's first node with kind 0.
            if (!cNx.isEmpty() && crossingBuffer.isEmpty()) {
                TrafficNode node = nextRoad.getFirstNode();
                float distance = position.dst(node.x + offsetX, node.y + offsetY);
                distance -= getSpacing();

                decider.relax(0, distance, 0, node);
            } else {
                if (lastEntry == null && cNx.size() > 0) {
                    lastEntry = cNx.get(0);
                }
                for (int i = 0; i < cNx.size(); i++) {
                    link = cNx.get(i);

                    // Stops once count passes the last stored entry, since crossings beyond it
                    // have no SearchNode.
                    if (crossingBuffer.getUsedCount() - 1 < count) break; // no vehicle here

                    entry = crossingBuffer.getItem(count);

                    if (entry.junction != link) {
                        System.out.println("PROBLEM .. 2 " + getClass());
                    }

                    if (lane1 != null && !lane1.isMerge() && lastEntry != null) {
                        lastEntry = lastEntry.getLinked(lane1);
                    } else {
                        lastEntry = link.getLinked(lane1);
                    }

                    // On the next road, a priority crossing handled by checkDownstream skips the
                    // merge check. Otherwise the same waiting-vehicle-or-rank test as above
                    // applies.
                    if ((!link.isPriority() || link.getNextVehicle() == null || link.getNextVehicle() == this
                            || !checkDownstream(nextRoad, link, entry))
                            && (link.getNextVehicle() != null
                                    && !link.hasRightOfWay(nextRoad)
                                    && !mayProceed(link, nextRoad, entry, lookAhead)
                                    || getLinkRank(link, nextRoad) > 0)) {
                        checkMerge(nextRoad, link, lastEntry);
                    }

                    count++;
                }
            }
        }
        Road afterNext = getSegmentAt(2);
        if (afterNext != null) checkSegment(afterNext, 0);
        decider.clampBestCost();
        updateSpeed(delta);
    }

    /**
     * Picks a new speed from the best constraint. Stop (state 1) below minCost; accelerate (2)
     * when the way is open or a faster leader is ahead; brake in proportion to the gap (3); or
     * hold. minCost is the larger of minGap and one frame's travel at the higher of speed and
     * target.
     */
    private void updateSpeed(float delta) {
        float speed = this.speed;

        float lowCost = Math.max(this.speed, targetSpeed);
        float minCost = Math.max(this.minGap, lowCost * delta);

        // A yielding constraint under 200 away makes the other vehicle the blocker, when the owner
        // tracks yielding and it is not already the blocker.
        if (decider.getState() == 7 && decider.bestCost < 200) { // NPC yield
            Vehicle other = (Vehicle) decider.payload;
            if (rules.getOwner().tracksYielding()) {
                if (!blockRef.isValid() || other != blockRef.getVehicle()) {
                    setBlocker(other);
                }
            }
        }

        // Too close: on flagged roads the owner may only slow the vehicle by accelRate × delta ×
        // 60 instead of stopping it outright.
        if (decider.bestCost < minCost) {
            if (rules.getOwner().slowsOnFlagged()
                    && decider.payload instanceof Vehicle
                    && (((Vehicle) decider.payload).getCurrentSegment().isFlagged() || getCurrentSegment().isFlagged())) {
                referenceDistance = -1;
                speed = this.speed - this.accelRate * delta * 60f;
                decider.nextState = 3;
            } else { // normal behavior
                referenceDistance = -1;
                decider.nextState = 1;
                speed  = 0f;
            }
        } else if (decider.bestCost > this.slowGap && decider.bestAux > this.speed) {
            referenceDistance = -1;
            // Example: speed 10, lowCost 40 and accelRate 2 give 10 + 2 × 0.75 = 11.5, so
            // acceleration fades as speed nears lowCost.
            speed = Math.min(this.speed + this.accelRate * (1f - (this.speed / lowCost)), lowCost);
            decider.nextState = 2;
        } else if (decider.bestCost > this.minGap && decider.bestAux > this.speed && decider.bestAux > 0.2f) {
            referenceDistance = -1;
            speed = Math.min(decider.bestAux * 0.4f, lowCost);
            decider.nextState = 2;
        } else if (decider.bestCost > this.slowGap && this.speed <= 60f && decider.bestAux == 0) {
            referenceDistance = -1;
            speed = Math.min(this.speed + this.accelRate * (1f - (this.speed / lowCost)), lowCost);
            decider.nextState = 2;
        } else if (decider.bestCost < this.wideGap * (this.speed / lowCost) && decider.bestAux < this.speed) {
            // Braking restarts from the current speed when it begins, or when the constraint kind
            // changes. Example: a reference gap of 40, saved speed 20 and a gap now of 30 give 15.
            if (referenceDistance == -1 || decider.state != decider.previousState) {
                savedSpeed = this.speed;
                referenceDistance = decider.bestCost;
            }
            speed = Math.min(decider.bestCost / referenceDistance * savedSpeed, this.speed);
            decider.nextState = 3;
        } else if (decider.bestCost > this.wideGap && decider.bestCost > this.wideGap * (this.speed / lowCost)) {

            referenceDistance = -1;
            speed = Math.min(this.speed + this.accelRate * (1f - (this.speed / lowCost)), lowCost);
            decider.nextState = 2;
        } else { // hold speed
            referenceDistance = -1;
        }

        // extra control over braking.
        if (isBraking()) {
            // While braking, speed drops by at least twice accelRate each update.
            speed = Math.min(speed, this.speed - (this.accelRate * 2f));
        }
        // out of bounds
        if (speed < 0) speed = 0f;
        else if (speed > this.targetSpeed) {
            // gradual acceleration.
            speed = Math.min(this.speed, speed) - (this.accelRate);
        }
        // previousSpeed must be taken before the new speed is stored, or isSlowing would compare
        // equal values.
        this.previousSpeed = this.speed;
        this.speed = speed;
        // At a standstill, an active node constraint is told the vehicle left. An engaged one
        // accumulates waitTime, and after 0.5 of waiting in front of an unstoppable node the owner
        // may clear the blocker.
        if (this.speed == 0) {
            if (decider.isActive() && decider.payload instanceof TrafficNode) {
                ((TrafficNode) decider.payload).onVehicleLeave(this);
            }
            if (decider.isEngaged()) {
                waiting = waitTime > 0.5f;
                if (waiting && !braking && rules.getOwner().breaksDeadlocks() && decider.payload instanceof TrafficNode && ((TrafficNode) decider.payload).isUnstoppable()) {
                    clearBlocker();
                }
                waitTime += delta;
            }
        }
    }

    /**
     * The second term is multiplied by 0, so the distance is the entry's heuristic less 15. A
     * vehicle close enough also caps this target speed at the other vehicle's target.
     */
    private boolean checkDownstream(Road road, Intersection link, SearchNode entry) {
        if (!rules.isTrafficAware()) return false;
        if (rules.getOwner().slowsOnFlagged() && road.isFlagged()) return false;

        float distance = entry.heuristic + 0 * link.getNextNode().heuristic;
        
        distance -= 15f;
        
        if (decider.relax(4,
                distance
                , link.getNextVehicle().getSpeed(), link.getNextVehicle())) {
            return true;
        }
        if (distance <= this.wideGap) {
            this.targetSpeed = Math.min(this.targetSpeed, link.getNextVehicle().targetSpeed);
        }
        return false;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Also true when segmentIndex has run off the route, so passLink finishes the trip as soon as
     * no road remains.
     */
    public boolean isFinished() {
        return this.finished || !road.hasLaneAt(segmentIndex)
                || getCurrentSegment() == null;
    }

    /**
     * Undoes the claim, the queue entries and the reservation before recycling. The generation
     * bump tells anyone holding the old value that this trip ended.
     */
    public void finish() {
        releaseClaim();
        leaveQueue();
        releaseSideSegment();
        this.finished = true;
        targetLink = null;
        generation++;
        fireFinish();
    }

    /**
     * Performs the same releases as finish without marking the trip finished or recycling the
     * vehicle.
     */
    public void reset() {
        releaseClaim();
        leaveQueue();
        releaseSideSegment();
    }

    /**
     * Leaves every crossing queue the dispatcher holds for this vehicle.
     */
    private void leaveQueue() {
        dispatcher.dispatchAll(rules.getOwner().isPriorityQueueing(), this);
    }

    private void releaseClaim() {
        if (claimedLink != null) {
            claimedLink.setForceGreen(false);
            claimedLink = null;
        }
    }
    
    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    /**
     * Follows the first follower tracker past removed vehicles to the first live one and hands
     * this vehicle's link slots on the current and previous roads to it. It then leaves the
     * queues, and marks the vehicle removed even if it already was.
     */
    public void detach(GameContext context) {
        if (!isRemoved()) {
            VehicleTracker vt = this.followerLinks.get(0);
            while (vt != null && vt.getVehicle() != null && vt.getVehicle().isRemoved()) {
                vt = vt.getVehicle().followerLinks.get(0);
            }
            if (vt != null && vt.getVehicle() != null && !vt.getVehicle().isRemoved()) {
                Road seg = getCurrentSegment();
                if (seg != null) {
                    seg.getFirstNode().replaceVehicleOnLinks(this, vt.getVehicle());
                }
                seg = getSegmentAt(-1);
                if (seg != null) {
                    seg.getFirstNode().replaceVehicleOnLinks(this, vt.getVehicle());
                }
            }
            leaveQueue();
        }
        this.removed = true;
    }

    public float getWaitTime() {
        return waitTime;
    }

    public void resetWait() {
        this.waiting = false;
        this.waitTime = 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The label is the lane number, formatted for the game's locale.
     */
    public String getLabel() {
        return String.format(Strings.getLocale(), "%d", getLane());
    }

    public float getStopDistance() {
        return this.stopDistance;
    }

    public float getSpawnVelocityX() {
        return this.spawnVelocityX;
    }

    public float getSpawnVelocityY() {
        return this.spawnVelocityY;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public float getHeading() {
        return heading;
    }

    protected void setHeading(float value) {
        this.heading = value;
    }

    public Shape createSprite(boolean flipY) {
        return Hitboxes.getDefault();
    }

    public Shape getSprite() {
        return createSprite(true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isBraking() {
        return braking && !isRemoved();
    }

    public void clearBraking() {
        this.braking = false;
    }

    public void clearBlocker() {
        setBlocker((Vehicle) null);
    }

    /**
     * Tracks vehicle in blockRef so checkFollower ignores it, and sets braking from isAllowed.
     */
    private void setBlocker(Vehicle vehicle) {
        braking = isAllowed();
        blockRef.track(vehicle, false);
    }

    public int getLane() {
        return this.lane;
    }

    public boolean isInLane(int value) {
        return this.lane == value;
    }

    public int getLaneLimit() {
        return this.laneLimit;
    }

    /**
     * The vehicle may hold its current road once past its first crossing, or right after a green
     * signal at the end of the last non-merge road.
     */
    public boolean canOccupy(Road road) {
        return road == getCurrentSegment() && (linkOrdinal > 0
                || (previousSegment != null
                && previousSegment.getLastNode().isSignalEnabled()
                && previousSegment.getLastNode().getSignal().isGreen()));
    }

    /**
     * Subclasses made of parts can return another part here, and isLeader then restricts queueing
     * and reservations to that part.
     */
    public Vehicle getLeader() {
        return this;
    }

    public void onSignal(int event, RenderContext context) {
    }

    public void onMessage(RenderContext context) {
    }

    public void onFollowerChange(Vehicle follower) {

    }

    public void onTimer(int value, RenderContext context) {

    }

    public LaneSequence getRoad() {
        return road;
    }

    public void onRelease(int flag, RenderContext con) {
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public TrafficNode getTargetLink() {
        return this.targetLink;
    }

    public int getPathCount() {
        return pathCount;
    }

    public void setPathCount(int pathCount) {
        this.pathCount = pathCount;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean value) {
        ready = value;
    }

    public List<Vehicle> getFollowers() {
        return followers;
    }

    /**
     * Gap kept around the vehicle. It is subtracted from almost every distance passed to the
     * decider.
     */
    public abstract float getSpacing();

    public abstract float getBodyLength();

    /**
     * Distance needed to stop. It sets yield and claim-release distances and, with the 20 safety
     * margin, side-road reservations.
     */
    public abstract float getBrakingMargin();

    /**
     * Also returned by getLength.
     */
    public abstract float getSpeedLimit();

    /**
     * The full length of the vehicle, as the vehicles made of parts measure it.
     */
    public float getLength() {
        return getSpeedLimit();
    }

    public boolean isAllowed() {
        return true;
    }

    /* The map pickers' names: a vehicle is picked along the line from its rear to its front point. */

    public com.badlogic.gdx.math.Vector2 getStart() {
        return getPosition();
    }

    public com.badlogic.gdx.math.Vector2 getEnd() {
        return getFrontPosition();
    }

    /** The body behind the rear point: the spacing kept behind the vehicle. */
    public float getStartOffset() {
        return getSpacing();
    }

    /** The body ahead of the front point, up to the pivot. */
    public float getEndOffset() {
        return getBodyLength();
    }

    /** Only a vehicle on the map, enabled and not removed, can be picked. */
    public boolean isSelectable() {
        return isEnabled() && !isRemoved();
    }

    /* The map view's names. */

    /** The row drawn above the vehicle's lane (laneLimit), where its decal and smoke go on top. */
    public int getRenderRow() {
        return getLaneLimit();
    }

    /** The hitbox, as createSprite: true returns it as last computed, false moves it first. */
    public Shape getHitbox(boolean ignoreState) {
        return createSprite(ignoreState);
    }

    /** The hitbox while it is up to date, as getSprite. */
    public Shape getFootprint() {
        return getSprite();
    }

    @Override
    public void setPool(Pool<Vehicle> pool) {
        this.finishCallback = pool;
    }

    /**
     * Clearing the pool after recycling makes a second finish do nothing until setPool is called
     * again.
     */
    public void fireFinish() {
        if (this.finishCallback != null) {
            finishCallback.recycle(this);
            finishCallback = null;
        }
    }

    /**
     * Returns distance divided by value, a time when value is a speed. Argument order matters, and
     * a zero value gives a non-finite result.
     */
    private float ratio(float value, float distance) {
        return distance / value;
    }
    
    private float getSafetyMargin() {
        // Fixed margin added to the braking margin for side-road reservations and priority checks.
        return 20f;
    }

    /*
     * The names other parts of the game give members above: the type is the route's vehicle type,
     * the top speed the path count, the tow count the generation (a towed vehicle is a new one to
     * its trackers), and the damping after a jam penalty sets the stopped time back.
     */
    public VehicleSpawner.VehicleType getType() {
        return getRoute();
    }

    public int getMaxSpeed() {
        return getPathCount();
    }

    public void setMaxSpeed(int speed) {
        setPathCount(speed);
    }

    public int getTowCount() {
        return getGeneration();
    }

    public void setTowCount(int count) {
        setGeneration(count);
    }

    /**
     * Writes stoppedTime, which tick then decays while the vehicle moves.
     */
    public void setLinearDamping(float stoppedTime) {
        setStoppedTime(stoppedTime);
    }

    /** Same as {@link #finish}: the vehicle leaves and goes back to the pool. */
    public void despawn() {
        finish();
    }
}
