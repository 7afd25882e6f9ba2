/*
 * Stages a taxi that stops at a lane node beside a pedestrian crossing, lets passengers walk off
 * and then pulls away, all driven by the int state. start gathers candidate nodes, and reset picks
 * one of them and enters state 0, which reserves three nodes, slows the first lane and installs
 * three observers. Those observers and onUpdate then move the event from 0 to 2 when a passing
 * IndicatorVehicle is claimed, from 2 to 3 when it leaves the junction, from 3 to 4 after 8 s,
 * from 4 to 5 when it reaches the right lane's last node, and from 5 to 10 after 1 s. State 0
 * falls back to 10 after 30 s, and state 10 undoes the reservations, speed limits, blocked
 * branches, observers and the temporary pedestrian road.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.behavior.LaneChangeEvent;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.options.events.EventOptions;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.NullVehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.actors.CrossingSignal;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.model.road.route.RouteCursor;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;
import se.nornevan.software.trafficbuilder.vehicle2.DirectionalSmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.IndicatorVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.SignalingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleBase;

public class TaxiDropOffBehaviour extends LaneChangeEvent {
    /**
     * Scratch vector shared by all instances; in state 3 it holds the point 20 units from the lane
     * node where the pedestrian route starts.
     */
    private static final Vector2 tmpVector = new Vector2();
    private static final int SLOW_SPEED = (int) GameUtils.kphToInternal(20.0);
    /**
     * Phases are 10 idle or finished, 0 waiting for a vehicle, 2 approaching, 3 dropping off, 4
     * pulling away and 5 easing back; isComplete is true only at 10.
     */
    private int state = 10;
    /**
     * Timer shared by states 0, 3 and 5: startTimer sets the duration and zeroes the elapsed time,
     * and onUpdate adds delta until the duration is reached.
     */
    private float stateDuration;
    private float stateElapsed;
    /**
     * Spawn gaps for state 3: the first gap is 2 + 2 * sample and each later one is 2 * sample.
     */
    private float nextSpawnTime;
    private float spawnTimer;
    private int pedestrianTarget;
    private int pedestriansSpawned;

    /**
     * Candidate node passed as the middle node to begin; null means nothing is set up, so state 10
     * then skips releasing reservations and observers.
     */
    private VehicleBase taxi;
    /**
     * True when the next road's parent ends at a crossing; it flips the direction flags given to
     * begin and to the vehicle in states 3 and 4.
     */
    private boolean reverseDirection;

    private RouteCursor pedestrianPath;
    private Road pedestrianRoute;

    /**
     * Left and right lane speed limits read in state 0 and written back in states 5 and 10.
     */
    private int savedSpeedA;
    private int savedSpeedB;
    private final VehicleTracker selection = new VehicleTracker();

    private final List<VehicleBase> candidates = new ArrayList<VehicleBase>();
    private final VehicleTypeWeight serviceFilter = new VehicleTypeWeight(VehicleSpawner.VehicleType.SERVICE_VEHICLES);

    /**
     * Signals of the branches leaving the left lane's first node, other than the first lane, in
     * link order; restoreRoutes puts them back by walking the same order.
     */
    private List<WeightMatrix> savedRoutes = new ArrayList<WeightMatrix>();

    /**
     * Set on the junction in state 0; contains ignores its argument and is true only in states 0,
     * 2 and 3.
     */
    private final VehicleObserver taxiListener = new NullVehicleObserver() {
        @Override
        public void enter(Vehicle v) {
            if (v == selection.getVehicle()) {
                selection.getVehicle().setAlive(true);
            }
        }

        @Override
        public void exit(Vehicle v) {
            if (v == selection.getVehicle()) {
                // The claimed vehicle leaving the junction while approaching marks the stop, so
                // drop-off begins.
                if (state == 2) {
                    setState(3);
                }
            }
        }

        @Override
        public boolean contains(Vehicle v) {
            return state != 10 && state != 4 && state != 5;
        }
    };

    /**
     * Set on the right lane's last node; it watches the claimed vehicle and ends the pull-away
     * when that vehicle arrives there during state 4.
     */
    private final VehicleObserver pedestrianListener = new NullVehicleObserver() {
        @Override
        public void enter(Vehicle v) {
            if (v == selection.getVehicle()) {
                if (state == 4) {
                    setState(5);
                }
            }
        }
    };

    /**
     * Set on the left lane's first node; it claims at most one vehicle, only while waiting in
     * state 0.
     */
    private final VehicleObserver pickupListener = new NullVehicleObserver() {
        @Override
        public void enter(Vehicle v) {
            if (selection.getVehicle() == null && state == 0 && v instanceof IndicatorVehicle) {
                LaneSequence s = v.getRoad();
                if (s instanceof RouteCursor) {
                    // The vehicle's route offset must be accepted by at least one branch after the
                    // right lane, meaning a branch with no signal or a positive NORMAL_TRAFFIC
                    // weight at that offset; if none accepts it the vehicle is ignored and a later
                    // one can be claimed.
                    int offset = ((RouteCursor) s).offset();
                    boolean free = false;
                    for (int i = 0; i < getRightLane().getLastNode().getNextCount(); i++) {
                        WeightMatrix m = getRightLane().getLastNode().getNextLink(i).getNode().getRoad().getSignal();
                        if (m == null || m.getWeight(offset, VehicleSpawner.VehicleType.NORMAL_TRAFFIC) > 0) {
                            free = true;
                            break;
                        }
                    }
                    if (free) {
                        // Block other lanes from use
                        savedRoutes.clear();
                        // Branches are saved in link order while skipping the first lane, which is
                        // the order restoreRoutes expects.
                        for (int i = 0; i < getLeftLane().getFirstNode().getNextCount(); i++) {
                            Road r = getLeftLane().getFirstNode().getNextLink(i).getNode().getRoad();
                            if (r != getFirstLane()) {
                                savedRoutes.add(r.getSignal());
                                r.setState(WeightMatrix.EMPTY);
                            }
                        }

                        getFirstLane().setState(serviceFilter);
                        getSecondLane().setState(serviceFilter);
                        selection.track(v, true);
                        setState(2);
                    }
                }
            }
        }

        @Override
        public void remove(Vehicle v) {
            // Removing the claimed vehicle puts the blocked branches back at once and clears the
            // first lane's signal.
            if (v == selection.getVehicle()) {
                restoreRoutes();
                getFirstLane().setState((WeightMatrix) null);
            }
        }
    };

    private final EventContext reservations;
    private final GameContext world;

    public TaxiDropOffBehaviour(float x, float y, EventContext reservations, GameContext world) {
        super(x, y, world);
        this.reservations = reservations;
        this.world = world;
    }

    @Override
    public void start() {
        super.start();

        candidates.clear();
        for (int i = 0; i < world.getNetwork().getRoads().size(); i++) {
            Road r = (Road) world.getNetwork().getRoads().get(i);
            TrafficNode n = r.getFirstNode();
            Road mainRoad = r.getParentRoad();
            // A candidate's first node is a VehicleBase within 100 units, with exactly one link in
            // and one out, on a road that is hidden, not a merge and has a non-negative cycle
            // offset.
            if (n instanceof VehicleBase && world.isWithin(n.x, n.y, 100) && n.getPrevCount() == 1 && n.getNextCount() == 1 && !r.isVisible() && !r.isMerge() && n.getCycleOffset() >= 0) {
                // The parent road must begin or end at a crossing, which state 3 uses to route
                // pedestrians.
                if (CurveBuilder.findStartSharedSegment(mainRoad) instanceof CrossingSignal || CurveBuilder.findEndSharedSegment(mainRoad) instanceof CrossingSignal) {
                    Road rIn = findRoadInto(n);
                    // The road in needs a single onward link and must carry normal traffic;
                    // neither the road in nor the road out may carry trams, and the road out's
                    // last node needs a road into it.
                    if (rIn != null && rIn.getFirstNode().getNextCount() == 1 && rIn.allowsType(VehicleSpawner.VehicleType.NORMAL_TRAFFIC)) {
                        Road rOut = findRoadOutOf(n);
                        if (rOut != null && !rIn.allowsType(VehicleSpawner.VehicleType.TRAM) && !rOut.allowsType(VehicleSpawner.VehicleType.TRAM)) {
                            if (findRoadInto(rOut.getLastNode()) != null) {
                                candidates.add((VehicleBase) n);
                            }
                        }
                    }
                }
            }
        }

        System.out.println(">>>>>> Taxi drop off potential : " + candidates.size());
    }

    @Override
    public void onStart() {
        // Empties the list filled by start.
        candidates.clear();
    }

    @Override
    public void reset() {
        super.reset();
        // With no candidates the event goes straight to the finished state.
        if (candidates.isEmpty()) {
            setState(10);
        } else {
            taxi = GameUtils.randomListItem(candidates);
            setState(0);
        }
    }

    @Override
    public void onUpdate(float delta) {
        // Once the tracked vehicle is no longer valid the whole event is torn down before any
        // state logic runs.
        if (selection.getVehicle() != null) {
            if (!selection.isValid()) {
                onStop();
                return;
            }
        }

        switch (state) {
            case 0:
                stateElapsed += delta;
                if (stateElapsed >= stateDuration) {
                    setState(10);
                }
                break;
            case 2: {
                // Approach progress is one minus the remaining distance over the first lane's
                // length, clamped to 0 to 1; 25 units left on a 100-unit lane gives 0.75.
                float f = 1f - selection.getVehicle().getPosition().dst(getLaneNode()) / getFirstLane().getLength();
                if (f < 0) {
                    f = 0;
                } else if (f > 1) {
                    f = 1;
                }
                applyOffsets(f);
            }
            break;
            case 3:
                if (pedestrianPath != null) {
                    spawnTimer += delta;
                    // The timer restarts on each expiry even after the target is reached, so
                    // spawning simply stops while the 8 s drop-off runs on.
                    if (spawnTimer >= nextSpawnTime) {
                        spawnTimer = 0;
                        nextSpawnTime = 2.0f * GameUtils.nextFirstSample();
                        if (pedestriansSpawned < pedestrianTarget) {
                            // Create pedestrian
                            Vehicle v = world.getSpawner().spawnVehicle(VehicleSpawner.VehicleType.PEDESTRAIN, pedestrianPath);
                            // Each pedestrian is advanced once before being added to the world.
                            v.advance();
                            world.addVehicle(v);
                            ++pedestriansSpawned;
                        }
                    }
                }
                stateElapsed += delta;
                if (stateElapsed >= stateDuration) {
                    setState(4);
                }
                break;
            case 5:
                stateElapsed += delta;
                if (stateElapsed >= stateDuration) {
                    setState(10);
                } else {
                    // Offsets ease from 1 back to 0 over the 1 s timer; 0.25 s in gives 0.75.
                    applyOffsets(1f - stateElapsed / stateDuration);
                }
                break;
        }
    }

    private void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0:
                Road rA = taxi.getPrevLink(0).getNode().getRoad();
                Road rB = taxi.getNextLink(0).getNode().getRoad();
                // If another event holds any of the three nodes, taxi is cleared before entering
                // state 10, so nothing this event never reserved is released.
                if (reservations.isActive(rA.getFirstNode()) || reservations.isActive(taxi) || reservations.isActive(rB.getLastNode())) {
                    taxi = null;
                    setState(10);
                    abortEvent();
                } else {
                    reservations.activate(rA.getFirstNode());
                    reservations.activate(taxi);
                    reservations.activate(rB.getLastNode());
                    // Reservations are taken only after all three checks pass, and state 10
                    // releases the same three nodes.
                    reverseDirection = CurveBuilder.findEndSharedSegment(rB.getParentRoad()) instanceof CrossingSignal;
                    begin(rA, taxi, rB, !reverseDirection);
                    ((SignalingVehicle) getFirstLane()).setSpeedLimit(SLOW_SPEED);
                    getJunction().setObserver(taxiListener);
                    getLeftLane().getFirstNode().setObserver(pickupListener);
                    getRightLane().getLastNode().setObserver(pedestrianListener);
                    // Limits are read after the first lane is slowed, so states 5 and 10 restore
                    // the left and right lanes only.
                    savedSpeedA = ((SignalingVehicle) getLeftLane()).getSpeedLimit();
                    savedSpeedB = ((SignalingVehicle) getRightLane()).getSpeedLimit();
                    startTimer(30);
                }
                break;
            case 2:
                ((SignalingVehicle) getLeftLane()).setSpeedLimit(SLOW_SPEED);
                ((SignalingVehicle) getRightLane()).setSpeedLimit(SLOW_SPEED);
                // Both lanes are slowed and given yield 0 while the claimed vehicle approaches.
                getLeftLane().updateYield(0);
                getRightLane().updateYield(0);
                break;
            case 3: {
                pedestrianRoute = null;

                Road rr = CurveBuilder.findEndSharedSegment(getRightLane().getParentRoad());
                if (rr instanceof CrossingSignal) {
                    CrossingSignal crossing = (CrossingSignal) rr;
                    TrafficNode tt = getLaneNode();
                    // The point lies 20 units from the lane node, rotated by the taxi node's
                    // angle.
                    tmpVector.set(0, 20).rotateRad(CurveBuilder.nodeAngle(taxi)).add(tt);

                    pedestrianRoute = RoadType.PEDESTRIAN_PATH_ACTUAL.createSegment();

                    pedestrianRoute.setLayerIndex(crossing.getLayerIndex());
                    pedestrianRoute.addConnection(RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(tt.x, tt.y).setMajor(true));
                    pedestrianRoute.addConnection(RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(tmpVector.x, tmpVector.y).setMajor(true));

                    // Continue along the sibling road from the node nearest to the drop-off point
                    Road rs = crossing.getSiblingRoad();
                    // Finds the sibling road node closest to that point; the first node wins ties.
                    int bestIndex = -1;
                    float bestDist = 0;
                    for (int i = 0; i < rs.getNodeCount(); i++) {
                        float dd = rs.getNode(i).dst(tmpVector);
                        if (bestIndex < 0 || dd < bestDist) {
                            bestIndex = i;
                            bestDist = dd;
                        }
                    }
                    // Copies of the nodes after the closest one are added, stopping before the
                    // last node.
                    for (int i = bestIndex + 1; i < rs.getNodeCount() - 1; i++) {
                        TrafficNode ttp = rs.getNode(i);
                        pedestrianRoute.addConnection(RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(ttp.x, ttp.y).setMajor(false));
                    }
                    // The sibling's own last node is appended rather than a copy, so the temporary
                    // route joins the existing road there.
                    pedestrianRoute.addConnection(rs.getLastNode());

                    // Every node except the shared last one gets this segment, and each pair is
                    // connected in order.
                    for (int i = 0; i < pedestrianRoute.getNodeCount() - 1; i++) {
                        pedestrianRoute.getNode(i).setSegment(pedestrianRoute);
                        TrafficNode.connect(pedestrianRoute.getNode(i), pedestrianRoute.getNode(i + 1));
                    }
                    CurveBuilder.extendShortSegment(pedestrianRoute);
                    pedestrianRoute.setState(rs.getSignal());

                    world.getRoadLayer().getRoads().add(pedestrianRoute);
                    pedestrianPath = new RouteCursor(pedestrianRoute, VehicleSpawner.VehicleType.PEDESTRAIN);
                }
                // The first pedestrian waits 2 + 2 * sample.
                nextSpawnTime = 2.0f + 2.0f * GameUtils.nextFirstSample();
                spawnTimer = 0;
                // The cast truncates toward zero; a sample of 0.5 gives (int)0.5 + 1 = 1, and 0.9
                // gives (int)1.7 + 1 = 2.
                pedestrianTarget = (int) (GameUtils.nextFirstSample() * 3 - 1) + 1;
                pedestriansSpawned = 0;

                // The vehicle is marked not alive for the drop-off and offsets are set to full.
                selection.getVehicle().setAlive(false);
                ((DirectionalSmokingVehicle) selection.getVehicle()).setDirection(!reverseDirection, reverseDirection);
                applyOffsets(1f);
                startTimer(8);
            }
            break;
            case 4:
                // With the AI package enabled the vehicle's blocker is cleared; otherwise it is
                // made alive again.
                if (world.getConfig().getAiPackage().isEnabled()) {
                    selection.getVehicle().clearBlocker();
                } else {
                    selection.getVehicle().setAlive(true);
                }
                ((DirectionalSmokingVehicle) selection.getVehicle()).setDirection(reverseDirection, !reverseDirection);
                ((IndicatorVehicle) selection.getVehicle()).computeLaneRange().setEnabled(true);
                break;
            case 5:
                ((SignalingVehicle) getLeftLane()).setSpeedLimit(savedSpeedA);
                ((SignalingVehicle) getRightLane()).setSpeedLimit(savedSpeedB);
                // Speeds come back at once, while the offsets ease out over 1 s in onUpdate.
                startTimer(1);
                break;
            case 10:
                if (selection.getVehicle() != null) {
                    selection.setVehicle(null);
                }
                if (!savedRoutes.isEmpty()) {
                    restoreRoutes();
                }
                // Clean-up that needs the lanes from begin runs only when a taxi node was set up,
                // and it ends with end().
                if (taxi != null) {
                    reservations.deactivate(getLeftLane().getFirstNode());
                    reservations.deactivate(taxi);
                    reservations.deactivate(getRightLane().getLastNode());
                    ((SignalingVehicle) getLeftLane()).setSpeedLimit(savedSpeedA);
                    ((SignalingVehicle) getRightLane()).setSpeedLimit(savedSpeedB);
                    taxi.setObserver((VehicleObserver) null);
                    getLeftLane().getFirstNode().setObserver((VehicleObserver) null);
                    getRightLane().getLastNode().setObserver((VehicleObserver) null);
                    end();
                    taxi = null;
                }
                // The temporary pedestrian road is passed to connectSegments and then removed from
                // the road layer.
                if (pedestrianRoute != null) {
                    CurveBuilder.connectSegments(world, pedestrianRoute);
                    world.getRoadLayer().getRoads().remove(pedestrianRoute);
                    pedestrianRoute = null;
                }
                if (pedestrianPath != null) {
                    pedestrianPath = null;
                }
                break;
        }
    }

    /**
     * Every timed state calls this on entry, so the elapsed time always starts from zero.
     */
    private void startTimer(float duration) {
        stateDuration = duration;
        stateElapsed = 0;
    }

    @Override
    public boolean isComplete() {
        return state == 10;
    }

    @Override
    public void onStop() {
        setState(10);
    }

    @Override
    public boolean advance(float time) {
        // While the taxi drop-off option is off, advance returns false without calling the parent.
        return EventOptions.taxiDropOff.isEnabled() && super.advance(time);
    }

    /**
     * Index i over links and index over saved entries differ because the first lane is skipped in
     * both walks; this relies on the links being unchanged since they were saved.
     */
    private void restoreRoutes() {
        if (!savedRoutes.isEmpty()) {
            int index = 0;
            for (int i = 0; i < getLeftLane().getFirstNode().getNextCount(); i++) {
                Road r = getLeftLane().getFirstNode().getNextLink(i).getNode().getRoad();
                if (r != getFirstLane()) {
                    r.setState(savedRoutes.get(index));
                    ++index;
                }
            }
            savedRoutes.clear();
        }
    }
}
