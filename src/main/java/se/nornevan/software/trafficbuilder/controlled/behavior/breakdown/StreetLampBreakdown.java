/*
 * Runs a night-time street lamp failure with a repair visit, as a state machine driven by
 * setState, onUpdate and three vehicle observers. start collects breakable lamp nodes that have
 * suitable roads around them, and reset picks one at random. State 0 reserves three nodes and
 * flickers the lamp; 1 sets up the lane change and spawns a repair vehicle; 2 waits for it to
 * reach the main segment; 3 shifts traffic as it nears the lamp; 4 keeps it parked for the repair;
 * 5 sends it off and lights the lamp again; 6 fades the offset back. State 10 restores the limits,
 * releases the nodes and detaches the node observers; repairConnector holds the vehicle that every
 * observer compares against.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.behavior.LaneChangeEvent;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.NullVehicleObserver;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.vehicle2.DetectorVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.DirectionalSmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.PoleLamp;
import se.nornevan.software.trafficbuilder.vehicle2.SignalingVehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.RouteCursor;
import se.nornevan.software.trafficbuilder.model.road.route.RouteList;

/**
 * Makes a street lamp flicker and go dark, then sends a repair vehicle that stops beside it while passing traffic
 * is slowed down. The lamp is lit again once the repair is done.
 */
public class StreetLampBreakdown extends LaneChangeEvent {

    /**
     * Limit in internal units (20 km/h, truncated to an int) applied to the lanes around the lamp
     * during the repair.
     */
    private static final int sprayLimit = (int)  GameUtils.kphToInternal(20.0);

    /**
     * Length of the current timed phase; setDuration sets it and resets elapsed3 together.
     */
    private float duration;
    /**
     * timer and targetTime set the random flicker intervals in state 0.
     */
    private float elapsed3, targetTime, timer;
    private PoleLamp lamp;
    /**
     * Capacity limits of the main and other segments, saved in state 3 and written back in states
     * 6 and 10 or when the repair vehicle is lost.
     */
    private int lane1Index, lane2Index;
    private int state = 10;
    private final List<PoleLamp> lampList = new ArrayList<PoleLamp>();
    private final VehicleTracker repairConnector = new VehicleTracker();
    /**
     * Set on the junction. contains returns true for any vehicle during states 2 to 4, the repair
     * vehicle entering is set alive, and the repair vehicle leaving while in state 3 starts the
     * parked repair.
     */
    private final VehicleObserver lampListener = new NullVehicleObserver() {

        @Override
        public boolean contains(Vehicle vehicle) {
            return state == 2 || state == 3 || state == 4;
        }

        @Override
        public void enter(Vehicle vehicle) {
            if (vehicle == repairConnector.getVehicle()) {
                repairConnector.getVehicle().setAlive(true);
            }
        }

        @Override
        public void exit(Vehicle vehicle) {
            if (vehicle == repairConnector.getVehicle()) {
                if (state == 3) {
                    setState(4);
                }
            }
        }
    };

    /**
     * Set on the other segment's last node: the repair vehicle entering it in state 5, after the
     * repair, starts the state 6 wind-down.
     */
    private final VehicleObserver repairListener = new NullVehicleObserver() {

        @Override
        public void enter(Vehicle vehicle) {
            if (vehicle == repairConnector.getVehicle()) {
                if (state == 5) {
                    setState(6);
                }
            }
        }
    };

    /**
     * Set on the main segment's first node: the repair vehicle entering it in state 2 starts the
     * approach phase, state 3.
     */
    private final VehicleObserver approachListener = new NullVehicleObserver() {

        @Override
        public void enter(Vehicle vehicle) {
            if (vehicle == repairConnector.getVehicle()) {
                if (state == 2) {
                    setState(3);
                }
            }
        }
    };


    private final EventContext context;
    private final GameContext world;

    public StreetLampBreakdown(float x, float y, EventContext context, GameContext world) {
        super(x, y, world);
        this.context = context;
        this.world = world;
    }

    @Override
    public void start() {
        super.start();

        lampList.clear();

        // A lamp qualifies when it is a PoleLamp and a major node with exactly one next and one
        // previous link, is breakable, has a non-negative cycle offset, and its simulation node
        // lies inside the world bounds with margin 100.
        for(int i = 0; i < world.getNodes().size(); i++) {
            final TrafficNode node = (TrafficNode) world.getNodes().get(i);
            if (node instanceof PoleLamp) {
                if (node.isMajorNode()) {
                    if (node.getNextCount() == 1) {
                        if (node.getPrevCount() == 1) {

                            final PoleLamp trafficLight = (PoleLamp) node;
                            if (trafficLight.isBreakable()) {
                                if (node.getCycleOffset() >= 0) {
                                    final TrafficNode target = node.getSimulationNode();

                                    if (world.isWithinBounds(target.x, target.y, 100.0f)) {
                                        // Around the simulation node there must be a road before
                                        // it that allows normal traffic and whose first node has
                                        // exactly one next link, a road after it, and a road
                                        // before that after-road's last node. Neither the
                                        // before-road nor the after-road may allow trams.
                                        final Road outputRoad = findSegmentBefore(target);

                                        if (outputRoad != null) {
                                            if (outputRoad.getFirstNode().getNextCount() == 1) {
                                                if (outputRoad.allows(VehicleSpawner.VehicleType.NORMAL_TRAFFIC)) {

                                                    final Road next = findSegmentAfter(target);

                                                    if (next != null) {
                                                        final Road nextNext = findSegmentBefore(next.getLastNode());

                                                        if (nextNext != null) {

                                                            if (!outputRoad.allows(VehicleSpawner.VehicleType.TRAM)) {
                                                                if (!next.allows(VehicleSpawner.VehicleType.TRAM)) {
                                                                    lampList.add(trafficLight);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        // Prints the number of candidate lamps to standard output.
        System.out.println(">>>>>> Broken street lamp potential : " + lampList.size());
    }

    @Override
    public void onStart() {
        // Empties the candidate list so that no lamp from an earlier scan can be picked.
        lampList.clear();
    }

    @Override
    public void reset() {
        super.reset();

        // Without candidates the event is complete at once; otherwise state 0 tries to reserve the
        // chosen lamp's nodes.
        if (lampList.isEmpty()) {
            setState(10);
        } else {
            lamp = GameUtils.randomListItem(lampList);
            setState(0);
        }
    }

    @Override
    public void onUpdate(float delta) {
        if (repairConnector.getVehicle() != null) {
            if (!repairConnector.isValid()) {
                // A lost repair vehicle during flicker, approach or repair falls back to state 1,
                // so a new one is spawned. Assigning the state directly skips setState, so the
                // observers and the first-lane cap stay in place; the two lane limits capped in
                // state 3 are put back first. In state 1 itself, and from state 5 on, the event
                // stops instead.
                if (state <= 4 && state != 1) {
                    if (state >= 3) {
                        ((SignalingVehicle)getMainSegment()).onIndex(lane1Index);
                        ((SignalingVehicle)getOtherSegment()).onIndex(lane2Index);
                    }
                    applyOffset(0.0f);
                    state = 1;
                } else {
                    onStop();
                    return;
                }
            }
        }

        switch(state) {
            // Flicker: whenever timer reaches targetTime, the lamp's forced-off flag toggles and a
            // new interval of half a GameUtils.nextFirstSample value is drawn. Once the 4 seconds
            // set in state 0 have passed, the lamp is forced off and the repair begins.
            case 0:
                timer += delta;

                if (timer >= targetTime) {
                    lamp.setLampForcedOff(!lamp.isLampForcedOff());
                    timer = 0;
                    targetTime = GameUtils.nextFirstSample() * 0.5f;
                }

                elapsed3 += delta;
                if (elapsed3 >= duration) {
                    lamp.setLampForcedOff(true);
                    setState(1);
                }
                break;
            case 1:
                // A route is searched from the first lane's first node on each update until one is
                // found. The first lane and a detour cursor for service vehicles are added to it
                // before the repair vehicle is created on the route and handed to the tracker.
                final RouteList outputRoute = (RouteList) world.getRouteFinder().findRoute(getFirstLane().getFirstNode());
                if (outputRoute != null) {
                    outputRoute.addRoad(getFirstLane());
                    outputRoute.addCursor(new RouteCursor(getDetourLane(), VehicleSpawner.VehicleType.SERVICE_VEHICLES));
                    repairConnector.assign(world.getVehicleFactory().create(VehicleSpawner.VehicleType.REPAIR_VEHICLE, outputRoute), true);
                    world.addVehicle(repairConnector.getVehicle(), outputRoute.getStartPosition());
                    setState(2);
                }
                break;
            case 3: {
                // The offset grows as the repair vehicle nears the lane node. At 30 units away on
                // a 120-unit first lane, z is 0.75; a vehicle farther away than the lane length
                // would give a negative value, which is clamped to 0.
                float z = 1.0f - repairConnector.getVehicle().getPosition().dst(getLaneNode()) / getFirstLane().getLength();
                if (z < 0) {
                    z = 0.0f;
                } else if (z > 1.0f) {
                    z = 1.0f;
                }
                applyOffset(z);
            }
            break;
            case 4:
                // The parked repair lasts until elapsed3 reaches the 12 seconds set in state 4.
                elapsed3 += delta;

                if (elapsed3 >= duration) {
                    setState(5);
                }
                break;
            case 6:
                elapsed3 += delta;

                if (elapsed3 >= duration) {
                    setState(10); // Done with repair, end event
                } else {
                    // The offset shrinks linearly over the 1-second phase; it is 0.75 after 0.25
                    // seconds.
                    applyOffset(1.0f - (elapsed3/duration));
                }
                break;
        }
    }

    private void setState(int state) {
        this.state = state;

        // Every transition resets elapsed3 and timer, so each phase counts from zero.
        elapsed3 = 0;
        timer = 0;

        switch(state) {
            case 10:
                // Dropping the tracked vehicle means the observers and the lost-vehicle check no
                // longer match it.
                if (this.repairConnector.getVehicle() != null) {
                    this.repairConnector.setVehicle(null);
                }

                // Cleanup only runs when a lamp is set and isPassable holds. It writes back the
                // saved lane limits, releases the three reserved nodes, lights the lamp, detaches
                // the two segment-end observers, ends the lane change and clears the lamp.
                if (lamp != null) {
                    if (isPassable()) {
                        ((SignalingVehicle)getMainSegment()).onIndex(lane1Index);
                        ((SignalingVehicle)getOtherSegment()).onIndex(lane2Index);

                        context.release(getMainSegment().getFirstNode());
                        context.release(lamp.getSimulationNode());
                        context.release(getOtherSegment().getLastNode());

                        lamp.setLampForcedOff(false);

                        final TrafficNode node = getMainSegment().getFirstNode();
                        getOtherSegment().getLastNode().setObserver((VehicleObserver) null);
                        node.setObserver((VehicleObserver) null);
                        end();
                        lamp = null;
                    }
                }
            break;

            case 0:
                // The lanes on either side of the lamp come from the first previous link and the
                // first next link of its simulation node.
                final Road lane1 = lamp.getSimulationNode().getPrevLink(0).getConnection().getRoad();
                final Road lane2 = lamp.getSimulationNode().getNextLink(0).getConnection().getRoad();

                // All three nodes must be free in the context before any of them is reserved. If
                // one is taken, the lamp is cleared first so that the state 10 cleanup skips it,
                // and then finish is called.
                if (!context.isReserved(lane1.getFirstNode())) {
                    if (!context.isReserved(lamp.getSimulationNode())) {
                        if (!context.isReserved(lane2.getLastNode())) {
                            context.reserve(lane1.getFirstNode());
                            context.reserve(lamp.getSimulationNode());
                            context.reserve(lane2.getLastNode());
                            setDuration(4.0f);
                            targetTime = GameUtils.nextFirstSample() * 0.5f;
                        } else {
                            lamp = null;
                            setState(10); // Target not available, abort the mission
                            finish();
                        }
                    } else {
                        lamp = null;
                        setState(10); // Target not available, abort the mission
                        finish();
                    }
                } else {
                    lamp = null;
                    setState(10); // Target not available, abort the mission
                    finish();
                }
            break;

            case 1:
                final Road lane1_2 = lamp.getSimulationNode().getPrevLink(0).getConnection().getRoad();
                final Road lane2_2 = lamp.getSimulationNode().getNextLink(0).getConnection().getRoad();

                // begin receives both lanes, the junction node and the lamp's side; the first lane
                // is capped straight away.
                begin(lane1_2, lamp.getSimulationNode(), lane2_2, lamp.isLampLeft());
                ((SignalingVehicle)getFirstLane()).onIndex(sprayLimit);

                // These observers drive the moves to states 3, 4 and 6; they are the reason a lost
                // vehicle can fall back to state 1 without setting them again.
                getJunction().setObserver(lampListener);

                getMainSegment().getFirstNode().setObserver(approachListener);
                getOtherSegment().getLastNode().setObserver(repairListener);
                break;

            case 3:
                final SignalingVehicle lane1_3 = (SignalingVehicle) getMainSegment();
                final SignalingVehicle lane2_3 = (SignalingVehicle) getOtherSegment();
                
                // Each limit is read before it is capped, so that state 6, state 10 or a lost
                // vehicle can write the original value back.
                lane1Index = lane1_3.getCapacityLimit();
                lane1_3.onIndex(sprayLimit);

                lane2Index = lane2_3.getCapacityLimit();
                lane2_3.onIndex(sprayLimit);

                lane1_3.setFlowRate(0);
                lane2_3.setFlowRate(0);
                break;

            case 4:
                // The parked vehicle is set not alive with both indicators on, and the offset is
                // held at full for the repair.
                repairConnector.getVehicle().setAlive(false);
                ((DirectionalSmokingVehicle)repairConnector.getVehicle()).setIndicators(true, true);
                applyOffset(1.0f);

                setDuration(12.0f); // Expected repair time is 12 seconds
                break;

            case 5:
                // With the AI package active the repair vehicle despawns; otherwise it is set
                // alive to drive on. In both cases the beacon goes off, the indicators are set
                // from the lamp's side, and the lamp is lit again.
                if (world.getConfig().getAiPackage().isActive()) {
                    repairConnector.getVehicle().despawn();
                } else {
                    repairConnector.getVehicle().setAlive(true);
                }
                
                ((DetectorVehicle)repairConnector.getVehicle()).setBeacon(false);
                ((DirectionalSmokingVehicle)repairConnector.getVehicle()).setIndicators(!lamp.isLampLeft(), lamp.isLampLeft());
                lamp.setLampForcedOff(false);
                break;

            case 6:
                ((SignalingVehicle)getMainSegment()).onIndex(lane1Index);
                ((SignalingVehicle)getOtherSegment()).onIndex(lane2Index);
                // The limits are restored at once, and the offset then fades over one second in
                // onUpdate.
                setDuration(1);
                break;
        }
    }

    private void setDuration(float duration) {
        this.duration = duration;
        elapsed3 = 0;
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
    public boolean advance(float delta) {
        // Hour of the in-game clock: the event only advances from hour 20 on or up to hour 4, so
        // 22 passes and 12 does not, and only while buttonFive is enabled.
        final float ref_speed = world.getClock().getHour();


        return TrafficSettings.buttonFive.isEnabled() &&
                 (ref_speed >= 20 || ref_speed <= 4) && super.advance(delta);
    }
}
