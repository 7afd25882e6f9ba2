/*
 * Runs one road-surface work event on a lane section, as a state machine driven by reset,
 * onUpdate, setState and the vehicle observers at the bottom. start collects the eligible zones,
 * and reset picks one at random. setState(1) claims the zone's nodes and attaches the cone
 * scenery, and onUpdate ramps the speed limit down before an asphalt truck is spawned and routed
 * through the zone. When the truck reaches the candidate segment's end node, a pedestrian walks
 * out placing cones; the truck then crawls while the work area is clipped to its progress, and
 * when it enters the lane a second walk picks the cones up. State 7 restores speeds and fades the
 * scenery, and state 10 undoes whatever was claimed; onStop and a rejected setup both end there.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.behavior.LaneMergeEvent;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.scenery.RoadWorkZone;
import se.nornevan.software.trafficbuilder.roadtype.NullVehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.vehicle2.DirectionalSmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.vehicle2.SignalingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.SmokingVehicle;
import se.nornevan.software.trafficbuilder.actors.Pedestrian;
import se.nornevan.software.trafficbuilder.actors.Pedestrian2;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.RouteCursor;
import se.nornevan.software.trafficbuilder.model.road.route.RouteList;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

public class SurfaceWorkController extends LaneMergeEvent {
    /**
     * Shortest road length that tryAddCandidate accepts, converted from internal units once when
     * the class loads.
     */
    private static final int minSegmentLength = (int) GameUtils.fromInternalUnits( 20 * 100);
    /**
     * Shared scratch vector: positionOnLane fills it and the caller reads it straight into a new
     * node, so its contents never need to last between calls.
     */
    private static final Vector2 tempVector = new Vector2();
    /**
     * Used in state 1 as the lowest speed limit the ramp reaches, in converted internal units.
     */
    private static final int minGap = (int) GameUtils.kphToInternal( 20);
    /**
     * Max speed given to the truck from state 5 on while it moves through the zone.
     */
    private static final int crawlSpeed = (int) GameUtils.kphToInternal(10);

    /**
     * Current step, where 10 is idle and is what isComplete treats as done. The normal order is 1,
     * 2, 3, 4, 5, 6, 7, then 10; onUpdate can drop back to 2 when the tracked truck becomes
     * invalid at state 4 or earlier.
     */
    private int state = 10;
    /**
     * Node registry: setState(1) rejects a zone if any of its nodes already reports active here,
     * and otherwise activates them; state 10 deactivates the same set.
     */
    private final EventContext blockade;
    private final GameContext roadMap;
    /**
     * phaseDuration and phaseElapsed drive only the state 1 ramp; startPhase resets them.
     */
    private float phaseDuration;
    private float phaseElapsed;
    /**
     * Holds the asphalt truck, and every observer below compares vehicles against it.
     */
    private final VehicleTracker vehicleHolder = new VehicleTracker();
    /**
     * Child segments of the zone in driving order. setState(1) fills the list, and it is then
     * reused for speed limits, blockade nodes, walking paths and clipping until the next
     * setState(1).
     */
    private final List<SignalingVehicle> crossedSegments = new ArrayList<SignalingVehicle>();
    /**
     * A single reusable path segment whose nodes are cleared and rebuilt for each walk in states 4
     * and 6.
     */
    private final Pedestrian pedestrianPath = (Pedestrian) RoadType.PEDESTRIAN_PATH_ACTUAL.createSegment();
    /**
     * Zone picked by reset. It is null when idle or after a rejected setup, which is why state 10
     * checks it.
     */
    private LaneMergeEvent.Candidate candidate;
    /**
     * Route handed to the pedestrian spawn; it holds only pedestrianPath.
     */
    private final RouteList pathBuilder = new RouteList(-1);
    /**
     * Current walker; pathListener and segmentListener ignore any other vehicle.
     */
    private Pedestrian2 pedestrian;
    /**
     * Truck max speed, read in states 2 and 5 and written back in states 7 and 10.
     */
    private int savedSpeed;
    /**
     * The zone's speed limit, read in setState(1) and restored in states 7 and 10.
     */
    private int originalSpeed;
    /**
     * Pool of zones found by start, from which reset draws at random.
     */
    private final List<LaneMergeEvent.Candidate> candidates = new ArrayList<LaneMergeEvent.Candidate>();
    /**
     * Scenery for the cones and the work area. It is attached to the zone in state 1 and detached
     * by randomizeDuration.
     */
    private final RoadWorkZone workAnimation = new RoadWorkZone(null);

    /**
     * Stores the node registry and the game context; the context is also passed to the base class.
     */
    public SurfaceWorkController(float x, float y, EventContext eventContext, GameContext traffic) {
        super(x, y, traffic);
        this.blockade = eventContext;
        this.roadMap = traffic;

    }

    /**
     * Rescans every road bucket for usable zones, skipping null buckets. The printed count is the
     * size of the pool that reset draws from.
     */
    @Override
    public void start() {
        super.start();
        candidates.clear();
        for (int i = 0; i < this.roadMap.getRoadBuckets().length; i++) {
            ArrayList<IntersectionRoad> nodes = this.roadMap.getRoadBuckets()[i];
            if (nodes == null) { continue; }
            for (int j = 0; j < nodes.size(); j++) {
                IntersectionRoad road = nodes.get(j);
                tryAddCandidate(road);
            }
        }
        System.out.println(">>>>>> Surface work potential = " + candidates.size());
    }

    /**
     * Accepts a road only if it is a Lane, both endpoints lie inside the map with a margin of 100,
     * it is at least minSegmentLength long, it has no attachment and no vehicle is on it. The road
     * is stored as payload so later states can reach the whole zone. Returns true only when a
     * candidate was added.
     */
    private boolean tryAddCandidate(Road road) {
        if (!(road instanceof Lane)) { return false; }
        if (!this.roadMap.isInsideMap(road.getStartNode().x, road.getStartNode().y, 100)) {
            return false;
        }
        if (!this.roadMap.isInsideMap(road.getEndNode().x, road.getEndNode().y, 100)) {
            return false;
        }
        if (road.getLength() < minSegmentLength) {
            return false;
        }
        if (road.getAttachment() != null) {
            return false;
        }
        // Exactly one input and one output at both ends keeps junctions out of the zone.
        if (road.getStartNode().getInputCount() != 1 || road.getStartNode().getOutputCount() != 1|| road.getEndNode().getInputCount() != 1 || road.getEndNode().getOutputCount() != 1)  {
            return false;
        }
        if (!road.getOccupants().isEmpty()) {
            return false;
        }

        // A null result from createCandidate also rejects the road.
        final LaneMergeEvent.Candidate candidate = createCandidate(road);
        if (candidate != null) {
            candidate.payload = road;
            candidates.add(candidate);
            return true;
        }
        return false;
    }

    /**
     * Empties the pool; only start refills it.
     */
    @Override
    public void onStart() {
        candidates.clear();
    }

    /**
     * With no candidates the event goes straight to idle state 10; otherwise a random zone begins
     * setup in state 1.
     */
    @Override
    public void reset() {
        super.reset();
        if (candidates.isEmpty()) {
            setState(10);
        } else {
            this.candidate = GameUtils.randomListItem(candidates);
            setState(1);
        }
    }

    /**
     * Advances the time-driven states. States 3, 4 and 6 do nothing here and change only through
     * the observers.
     */
    @Override
    public void onUpdate(float delta) {
        // If the truck becomes invalid at state 4 or earlier, the field is set to 2 directly and
        // setState is skipped, so the installed observers stay; case 2 below then tries to spawn a
        // replacement truck in this same call.
        if (this.vehicleHolder.getVehicle() != null) {
            if (!this.vehicleHolder.isValid()) {
                if (state <= 4) {
                    this.state =2;
                }
            }
        }

        switch (this.state) {
            case 1: {
                // Linear ramp: with phaseDuration 30, originalSpeed 80 and minGap 20, percent is
                // 0.5 after 15 time units and the limit is 20 + (int)(0.5 * 60) = 50. Capping
                // percent at 1 keeps the limit from going below minGap.
                this.phaseElapsed += delta;
                float percent = this.phaseElapsed / this.phaseDuration;
                if (percent > 1) {
                    percent = 1;
                }

                float b = 1 - percent;

                final float speedDiff = originalSpeed - minGap;
                applySpeedLimit(minGap + (int)(b * (speedDiff)));
                // The zone fades in as the limit drops.
                workAnimation.setAlphas(percent, 0);

                if (this.phaseElapsed > this.phaseDuration) {
                    setState(2);
                }
                break;
            }
            case 2: {
                // Retried on every update until a route to the candidate lane is found. The extra
                // cursor carries the truck past the lane onto the segment after it, as normal
                // traffic.
                final RouteList routeList = (RouteList) this.roadMap.getRouteFinder().findRoute(this.candidate.lane);
                if (routeList != null) {
                    routeList.addCursor(new RouteCursor(this.candidate.lane.getConnection(0).getTarget().getSegment(), VehicleType.NORMAL_TRAFFIC));
                    this.vehicleHolder.track( this.roadMap.getVehicleFactory().spawnVehicle(VehicleType.ASPHALT_TRUCK, routeList), true);
                    // Stored before the truck enters the map; state 5 replaces it just before the
                    // crawl speed is applied.
                    this.savedSpeed = this.vehicleHolder.getVehicle().getMaxSpeed();
                    this.roadMap.addVehicle(this.vehicleHolder.getVehicle(), routeList.getStart());
                    setState(3);
                }
                break;
            }
            case 5: {
                // Clip the work zone to the truck's progress
                final float lengthLeftOnLane = ((Road)this.candidate.payload).getLength();
                final Road currentLane = this.vehicleHolder.getVehicle().getCurrentSegment();
                // Walks crossedSegments back from the last one to the truck's current segment,
                // summing the lengths of the segments ahead of it and adding the truck's stop
                // distance on its own segment. If the current segment is not in the list, all
                // lengths are summed.
                float signDistance = 0;
                for (int i = this.crossedSegments.size() - 1; i >= 0; i--) {
                    Road candidate = this.crossedSegments.get(i);
                    if (candidate == currentLane) {
                        signDistance += this.vehicleHolder.getVehicle().getStopDistance();
                        break;
                    }
                    signDistance += candidate.getLength();
                }

                float segmentSize = 2;
                final float accum = this.vehicleHolder.getVehicle().getBrakingMargin() - this.vehicleHolder.getVehicle().getSpacing() + segmentSize;
                // Example: zone length 100 with segments 40, 30 and 30, the truck on the second
                // and stop distance 10, gives signDistance 30 + 10 = 40. A braking margin of 5 and
                // spacing of 3 give accum 4, so clipGap is 100 - 44 = 56.
                float clipGap = lengthLeftOnLane - (signDistance + accum);

                // Nothing is clipped and no smoke is set while the gap is zero or negative.
                if (clipGap > 0) {
                    ((SmokingVehicle) this.vehicleHolder.getVehicle()).setSmoking2(true);
                    this.workAnimation.clipToLength(clipGap);
                }

                break;
            }
            // State 7 lasts only one update before cleanup.
            case 7:
                setState(10);
                break;
        }
    }

    /**
     * Performs the entry actions of each state; case 1 recurses into state 10 when setup is
     * rejected.
     */
    private void setState(final int state) {
        this.state = state;

        switch (state) {
            case 1: {
                final Road workZone = (Road) this.candidate.payload;
                this.crossedSegments.clear();
                // Follows connection 0 from the start node's partner until a segment no longer
                // belongs to workZone. Every piece collected must be a SignalingVehicle, and the list keeps
                // the zone's child segments in driving order.
                Road segment = workZone.getStartNode().getPartner().getConnection(0).getTarget().getSegment();
                while (true) {
                    this.crossedSegments.add((SignalingVehicle) segment);
                    segment = segment.getEndNode().getConnection(0).getTarget().getSegment();
                    if (segment.getParent() != workZone) { break; }
                }
                // The zone's own limit is captured before the ramp changes the child segments, and
                // states 7 and 10 restore it.
                this.originalSpeed = workZone.getSpeedLimit();

                // Checks the same node set that is activated below: the candidate segment's start
                // node, the first child's start node and every child's end node.
                boolean valid = !blockade.isActive(candidate.segment.getStartNode());
                if (valid) {
                    for (int i = 0; i < this.crossedSegments.size(); i++) {
                        final Road segmentItem = crossedSegments.get(i);
                        if (i == 0) {
                            if (this.blockade.isActive(segmentItem.getStartNode())){
                                valid = false;
                                break;
                            }
                        }
                        if (this.blockade.isActive(segmentItem.getEndNode())){
                            valid = false;
                            break;
                        }
                    }
                }

                // candidate is cleared first so that state 10 skips reverting and deactivating
                // nodes this event never claimed.
                if (!valid) {
                    this.candidate = null;
                    setState(10);
                    scheduleNext();
                    break;
                }

                this.blockade.activate(this.candidate.segment.getStartNode());
                for (int i = 0; i < this.crossedSegments.size(); i++) {
                    final Road segmentItem = this.crossedSegments.get(i);
                    if (i == 0) {
                        this.blockade.activate(segmentItem.getStartNode());
                    }
                    this.blockade.activate(segmentItem.getEndNode());
                }
                // Called here to detach any zone still attached from an earlier run before the new
                // one is attached.
                randomizeDuration();

                this.workAnimation.setSegment(workZone);
                workZone.setListener(this.workAnimation);
                this.roadMap.addScenery(this.workAnimation);
                // The ramp lasts 30 units of the delta passed to onUpdate.
                startPhase(30);
                break;
            }
            case 2: {
                // The truck leaving the start node applies the merge, entering the end node moves
                // state 3 to 4, and entering the lane moves state 5 to 6.
                this.candidate.segment.getStartNode().setBehaviourInjector(this.finishListener);
                this.candidate.segment.getEndNode().setBehaviourInjector(this.startListener);
                this.candidate.lane.setBehaviourInjector(this.approachListener);
                break;
            }
            case 4: {
                // The truck is marked not alive with both signals on while the walker places
                // cones.
                this.vehicleHolder.getVehicle().setAlive(false);
                ((DirectionalSmokingVehicle) this.vehicleHolder.getVehicle()).setSignals(true, true);

                // Outward walk: it starts at the truck and visits the offset side point of the
                // first child's start and of each child's end, each carrying segmentListener so a
                // cone is placed there. It returns along the children's start nodes in reverse, at
                // their centres, and ends at the truck. Three children give 1 + 4 + 3 + 1 = 9
                // nodes and 4 cones.
                this.pedestrianPath.clearNodes();
                this.pedestrianPath.setLayer(((Road)this.candidate.payload).getLayer());
                this.pedestrianPath.setOffset(0);
                {
                    final TrafficNode node = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(this.vehicleHolder.getVehicle().getPosition().x, this.vehicleHolder.getVehicle().getPosition().y).setVisible(false);
                    this.pedestrianPath.addNode(node);
                }
                for (int i = 0; i < this.crossedSegments.size(); i++) {
                    final Road candidate = this.crossedSegments.get(i);
                    if (i == 0) {
                        positionOnLane(candidate.getStartNode(), tempVector);
                        final TrafficNode node = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(tempVector.x, tempVector.y).setVisible(false);
                        node.setBehaviourInjector(this.segmentListener);
                        this.pedestrianPath.addNode(node);
                    }
                    positionOnLane(candidate.getEndNode(), tempVector);
                    final TrafficNode node2 = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(tempVector.x, tempVector.y).setVisible(false);
                    node2.setBehaviourInjector(this.segmentListener);
                    this.pedestrianPath.addNode(node2);
                }

                for (int i = this.crossedSegments.size() - 1; i >= 0; i--) {
                    final Road candidate = this.crossedSegments.get(i);
                    final TrafficNode node2 = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode( candidate.getStartNode().x, candidate.getStartNode().y).setVisible(false);
                    this.pedestrianPath.addNode(node2);
                }
                {
                    final TrafficNode node = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(this.vehicleHolder.getVehicle().getPosition().x, this.vehicleHolder.getVehicle().getPosition().y).setVisible(false);
                    this.pedestrianPath.addNode(node);
                }

                // Links each node to the next in insertion order; reaching the last node fires
                // pathListener.
                for (int i = 0; i < this.pedestrianPath.getNodeCount() - 1; i++) {
                    final TrafficNode node1 = this.pedestrianPath.getNode(i);
                    final TrafficNode node2 = this.pedestrianPath.getNode(i + 1);
                    TrafficNode.connect(node1, node2);
                }
                this.pedestrianPath.getEndNode().setBehaviourInjector(this.pathListener);
                this.pathBuilder.clear();
                this.pathBuilder.addSegment(this.pedestrianPath);

                // The walker is added not ready and prepared before it enters the map.
                this.pedestrian = (Pedestrian2) this.roadMap.getVehicleFactory().spawnVehicle(VehicleType.PEDESTRAIN, pathBuilder);
                this.pedestrian.setReady(false);
                this.pedestrian.prepare();
                this.roadMap.addPedestrian(this.pedestrian);
                break;
            }
            case 5: {
                // Only the reference is dropped here; the removal in state 10 depends on this
                // field.
                this.pedestrian = null;
                // Clearing the end node's observer stops startListener from firing again.
                this.candidate.segment.getEndNode().setBehaviourInjector(null);

                // Taken just before crawlSpeed replaces it, so states 7 and 10 restore this value.
                this.savedSpeed = this.vehicleHolder.getVehicle().getMaxSpeed();
                vehicleHolder.getVehicle().setMaxSpeed(crawlSpeed);
                this.workAnimation.setAlphas(1, 1);
                this.vehicleHolder.getVehicle().setAlive(true);
                break;
            }
            case 6: {
                // The truck's lane range, if it has one, is disabled.
                if (((SmokingVehicle)this.vehicleHolder.getVehicle()).computeLaneRange() != null) {
                    ((SmokingVehicle)this.vehicleHolder.getVehicle()).computeLaneRange().setEnabled(false);
                }

                // Return walk mirroring state 4: from the truck, it visits offset points from the
                // last child's end back to the first child's start, each with segmentListener so
                // one cone is removed per node. It then goes forward along the children's end
                // nodes at their centres and ends at the truck.
                this.pedestrianPath.clearNodes();
                this.pedestrianPath.setLayer(((Road)this.candidate.payload).getLayer());
                this.pedestrianPath.setOffset(0);
                {
                    final TrafficNode node = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(this.vehicleHolder.getVehicle().getPosition().x, this.vehicleHolder.getVehicle().getPosition().y).setVisible(false);
                    this.pedestrianPath.addNode(node);
                }

                for (int i = this.crossedSegments.size() - 1; i >= 0; i--) {
                    final Road candidate = this.crossedSegments.get(i);

                    positionOnLane(candidate.getEndNode(), tempVector);
                    final TrafficNode node2 = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(tempVector.x, tempVector.y).setVisible(false);
                    node2.setBehaviourInjector(this.segmentListener);
                    this.pedestrianPath.addNode(node2);

                    if (i == 0) {
                        positionOnLane(candidate.getStartNode(), tempVector);
                        final TrafficNode node = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(tempVector.x, tempVector.y).setVisible(false);
                        node.setBehaviourInjector(this.segmentListener);
                        this.pedestrianPath.addNode(node);
                    }
                }

                for (int i = 0; i < this.crossedSegments.size(); i++) {
                    final Road candidate = this.crossedSegments.get(i);
                    final TrafficNode node2 = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode( candidate.getEndNode().x, candidate.getEndNode().y).setVisible(false);
                    this.pedestrianPath.addNode(node2);
                }
                {
                    final TrafficNode node = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(this.vehicleHolder.getVehicle().getPosition().x, this.vehicleHolder.getVehicle().getPosition().y).setVisible(false);
                    this.pedestrianPath.addNode(node);
                }

                for (int i = 0; i < this.pedestrianPath.getNodeCount() - 1; i++) {
                    final TrafficNode node1 = this.pedestrianPath.getNode(i);
                    final TrafficNode node2 = this.pedestrianPath.getNode(i + 1);
                    TrafficNode.connect(node1, node2);
                }
                this.pedestrianPath.getEndNode().setBehaviourInjector(this.pathListener);

                // Emptied one entry at a time before the same path is added again.
                while (this.pathBuilder.size() > 0) {
                    this.pathBuilder.removeAt(0);
                }
                this.pathBuilder.addSegment(this.pedestrianPath);

                this.pedestrian = (Pedestrian2) this.roadMap.getVehicleFactory().spawnVehicle(VehicleType.PEDESTRAIN, pathBuilder);
                this.pedestrian.setReady(false);
                this.pedestrian.prepare();
                this.roadMap.addPedestrian(this.pedestrian);

                break;
            }
            case 7: {
                this.pedestrian = null;

                // Undoes the merge and all three observers. The truck gets its saved max speed
                // back and is set ready, and the child segments get the zone's original limit.
                revertMerge(candidate);
                this.candidate.lane.setBehaviourInjector(null);
                this.candidate.segment.getStartNode().setBehaviourInjector(null);
                this.candidate.segment.getEndNode().setBehaviourInjector(null);

                this.vehicleHolder.getVehicle().setMaxSpeed(this.savedSpeed);
                ((DirectionalSmokingVehicle) this.vehicleHolder.getVehicle()).setSignals(false, false);
                ((SmokingVehicle) this.vehicleHolder.getVehicle()).setWorking(false);
                this.vehicleHolder.getVehicle().setReady(true);

                applySpeedLimit(this.originalSpeed);

                // The zone keeps fading while still attached, and advance stays false until it is
                // detached.
                this.workAnimation.setAlphas(0, 1);
                this.workAnimation.startFadeOut(70);
                break;
            }
            // Cleanup reachable from any state: it reverts what was claimed, returns the truck to
            // normal driving and untracks it, removes the walker from the map, clears the cones
            // and restores the original limit. The checks on candidate, truck and walker let it
            // run when only part of the setup happened.
            case 10: {
                if (this.candidate != null) {
                    revertMerge(candidate);
                    this.candidate.lane.setBehaviourInjector(null);
                    this.candidate.segment.getStartNode().setBehaviourInjector(null);
                    this.candidate.segment.getEndNode().setBehaviourInjector(null);

                    blockade.deactivate(this.candidate.segment.getStartNode());
                    for (int i = 0; i < this.crossedSegments.size(); i++) {
                        final Road segmentItem = crossedSegments.get(i);
                        if (i == 0) {
                            blockade.deactivate(segmentItem.getStartNode());
                        }
                        blockade.deactivate(segmentItem.getEndNode());
                    }

                    this.candidate = null;
                }

                if (this.vehicleHolder.getVehicle() != null) {
                    this.vehicleHolder.getVehicle().setMaxSpeed(this.savedSpeed);
                    this.vehicleHolder.getVehicle().setAlive(true);
                    ((DirectionalSmokingVehicle) this.vehicleHolder.getVehicle()).setSignals(false, false);
                    ((SmokingVehicle) this.vehicleHolder.getVehicle()).setWorking(false);
                    ((SmokingVehicle) this.vehicleHolder.getVehicle()).setSmoking2(false);
                    this.vehicleHolder.getVehicle().setReady(true);
                    this.vehicleHolder.setVehicle(null);
                }

                if (this.pedestrian != null) {
                    this.roadMap.getVehicles().remove(this.pedestrian);
                    this.pedestrian = null;
                }

                this.workAnimation.clearCones();

                // If setState(1) has never run, crossedSegments is empty and this does nothing.
                applySpeedLimit(this.originalSpeed);
            }
        }
    }

    /**
     * Passes the limit to every collected child segment through onIndex.
     */
    private void applySpeedLimit(int speedLimit) {
        for (int i = 0; i < this.crossedSegments.size(); i++) {
            final SignalingVehicle segment = this.crossedSegments.get(i);
            segment.onIndex(speedLimit);
        }
    }

    /**
     * Example: width 8 and kind 2 give (0, 4); a node angle of π/2 rotates this to (-4, 0), so a
     * node at (100, 50) yields (96, 50). Any other kind uses the opposite side.
     */
    private void positionOnLane(TrafficNode node, Vector2 position) {
        // Offset sideways by half the segment width, on the side given by the candidate
        if (this.candidate.kind == 2) {
            position.set(0, node.getSegment().getWidth() / 2);
        } else {
            position.set(0, -node.getSegment().getWidth() / 2);
        }
        // Transform it to the lane direction and move it to the node
        position.rotateRad(CurveBuilder.nodeAngle(node)).add(node);
    }

    /**
     * Done only at idle state 10.
     */
    @Override
    public boolean isComplete() {
        return this.state == 10;
    }

    /**
     * Full cleanup, followed by detaching and hiding the zone, which state 10 alone leaves in
     * place.
     */
    @Override
    public void onStop() {
        setState(10);

        randomizeDuration();

    }

    /**
     * Removes the zone from the scenery and, if it is attached, unhooks its listener, detaches it
     * and zeroes both alphas. When it is already detached, only the scenery removal happens.
     */
    private void randomizeDuration() {
        // Also once the fade-out has detached the zone from its segment: it is still scenery then.
        this.roadMap.removeScenery(this.workAnimation);
        if (this.workAnimation.getSegment() != null) {
            this.workAnimation.getSegment().setListener(null);
            this.workAnimation.setSegment(null);
            this.workAnimation.setAlphas(0, 0);
        }
    }

    /**
     * Restarts the phase clock used by the state 1 ramp.
     */
    private void startPhase(float duration) {
        this.phaseDuration = duration;
        this.phaseElapsed = 0;
    }

    /**
     * True only while the settings toggle is checked, the base class advances and the zone is not
     * attached to a segment. Short-circuiting means super.advance is not called while the toggle
     * is off.
     */
    @Override
    public boolean advance(float delta) {
        return TrafficSettings.buttonSeven.isChecked() && super.advance(delta)
                && this.workAnimation.getSegment() == null;
    }

    /**
     * Installed on the candidate lane in state 2. contains matches only the truck, and the truck
     * entering during state 5 starts the cone pickup walk.
     */
    private final VehicleObserver approachListener = new NullVehicleObserver() {
        @Override
        public boolean contains(Vehicle v) {
            return v == vehicleHolder.getVehicle();
        }

        @Override
        public void enter(Vehicle v) {
            if (v == vehicleHolder.getVehicle()) {
                if (state == 5) {
                    setState(6);
                }
            }
        }
    };
    /**
     * On the candidate segment's start node; whenever the truck leaves it, in any state, the merge
     * is applied and the truck is set not ready.
     */
    private final VehicleObserver finishListener = new NullVehicleObserver() {
        @Override
        public void exit(Vehicle v) {
            if (v == vehicleHolder.getVehicle()) {
                applyMerge(candidate);
                vehicleHolder.getVehicle().setReady(false);
            }
        }
    };
    /**
     * On the end node until state 5 clears it; the truck entering during state 3 starts the
     * cone-placing walk.
     */
    private final VehicleObserver startListener = new NullVehicleObserver() {
        @Override
        public boolean contains(Vehicle v) {
            return v ==  vehicleHolder.getVehicle();
        }

        @Override
        public void enter(Vehicle v) {
            if (state == 3) {
                if (v ==  vehicleHolder.getVehicle()) {
                    setState(4);
                }
            }
        }
    };

    // Places a cone while walking out, picks one up while walking back
    private final VehicleObserver segmentListener = new NullVehicleObserver() {
        @Override
        public void onArrive(Vehicle v) {
            if (v == pedestrian) {
                if (state == 4) {
                    // The cone goes at the node the walker has just reached. In state 6 the newest
                    // cone is removed instead, so cones come off in reverse order of placement.
                    final TrafficNode node = pedestrian.getCurrentNode();
                    workAnimation.addCone(node);

                } else if (state == 6) {
                    workAnimation.removeLastCone();
                }
            }
        }
    };

    /**
     * Fires at the walk's last node: finishing the outward walk starts the crawl in state 5, and
     * finishing the return walk ends the work in state 7.
     */
    private final VehicleObserver pathListener = new NullVehicleObserver() {
        @Override
        public void onArrive(Vehicle v) {
            if (v == pedestrian) {
                if (state == 4) {
                    setState(5);
                } else if (state == 6) {
                    setState(7);
                }
            }
        }
    };

}
