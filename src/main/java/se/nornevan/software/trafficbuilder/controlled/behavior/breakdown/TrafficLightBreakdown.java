/*
 * Runs a traffic light failure with a repair visit. start passes the simulation node of each light
 * node to tryAddLight to collect candidates, and reset picks one at random. setState and onUpdate
 * then step through state 1 (register the nodes from the candidate's segment up to its lane, then
 * wait 4 seconds), state 2 (break the signal and spawn the repair vehicle), state 3 (the drive),
 * state 4 (arrival), state 5 (a 20-second repair) and state 10 (cleanup). Two observers, on the
 * segment's first node and on the lane, compare vehicles against repairConnector and trigger
 * states 4 and 5.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.behavior.LaneMergeEvent;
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
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.RouteCursor;
import se.nornevan.software.trafficbuilder.model.road.route.RouteList;

/**
 * Breaks a random traffic light and sends a repair vehicle to it, which stops at the light for 20 seconds
 * before the light is restored.
 */
public class TrafficLightBreakdown extends LaneMergeEvent {

    /**
     * Length and elapsed time of the timed states 1 and 5, set together by setStateDuration.
     */
    private float duration;
    private float elapsed4;
    private Candidate target;
    private int state = 10;
    private final VehicleTracker repairConnector = new VehicleTracker();
    /**
     * Nodes registered for the active candidate: the segment's first node and the last node of
     * each road up to the lane, unregistered again in state 10.
     */
    private final List<Object> reservedObjects = new ArrayList<Object>();
    private final List<Candidate> lightTargets = new ArrayList<Candidate>();
    /**
     * Set on the candidate's lane. contains reports only the repair vehicle, and that vehicle
     * leaving while in state 4 starts the repair.
     */
    private final VehicleObserver greenListener = new NullVehicleObserver() {

        @Override
        public boolean contains(Vehicle vehicle) {
            return vehicle == repairConnector.getVehicle();
        }

        @Override
        public void exit(Vehicle vehicle) {
            if (vehicle == repairConnector.getVehicle()) {
                if (state == 4) {
                    setState(5);
                }
            }
        }
    };

    /**
     * Set on the segment's first node. The repair vehicle entering moves the machine to state 4
     * from whatever state is current, and its removal calls applyWidths on the target and disables
     * the vehicle.
     */
    private final VehicleObserver redListener = new NullVehicleObserver() {
        @Override
        public void enter(Vehicle vehicle) {
            if (vehicle == repairConnector.getVehicle()) {
                setState(4);
            }
        }

        @Override
        public void remove(Vehicle vehicle) {
            if (vehicle == repairConnector.getVehicle()) {
                applyWidths(target);
                repairConnector.getVehicle().setEnabled(false);
            }
        }
    };

    private final EventContext context;
    private final GameContext world;

    public TrafficLightBreakdown(float x, float y, EventContext context, GameContext world) {
        super(x, y, world);
        this.context = context;
        this.world = world;
    }

    @Override
    public void start() {
        super.start();

        lightTargets.clear();

        for(int i = 0 ; i < world.getLightNodes().size(); i++) {
            final TrafficNode node = (TrafficNode) world.getLightNodes().get(i);
            tryAddLight(node.getSimulationNode());
        }

        System.out.println(">>>>>> Broken light potential = " + lightTargets.size());
    }

    /**
     * Accepts only PoleLamp nodes inside the bounds with margin 100 whose original node has one
     * previous link, that have one next link themselves, and whose feeding road is not a merge and
     * does not start at an entrance. Returns true when a candidate was added.
     */
    private boolean tryAddLight(TrafficNode node) {
        if (!(node instanceof PoleLamp)) {
            return false;
        } else {

            if (world.isWithinBounds(node.x, node.y, 100.0f)) {
                final TrafficNode original = node.getOriginalNode();

                if (original.getPrevCount() == 1) {
                    if (node.getNextCount() == 1) {
                        final Road inputRoad = node.getPrevLink(0).getConnection().getRoad();

                        if (!inputRoad.isMerge()) {
                            if (!inputRoad.getFirstNode().isEntrance()) {
                                // Try the light node itself first, then the road leading into the original node
                                final Candidate result = findCandidateAt(node);

                                if (result != null) {
                                    lightTargets.add(result);
                                    return true;
                                } else {
                                    // The fallback search starts from the road leading into the
                                    // original node rather than from the simulation node.
                                    final Candidate result2 = findCandidateFrom(original.getPrevLink(0).getConnection().getRoad());

                                    if (result2 != null) {
                                        lightTargets.add(result2);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onStart() {
        lightTargets.clear();
    }

    @Override
    public void reset() {
        super.reset();

        // With an empty candidate list the event is complete at once.
        if (lightTargets.isEmpty()) {
            setState(10);
        } else {
            target = GameUtils.randomListItem(lightTargets);
            setState(1);
        }
    }

    @Override
    public void onUpdate(float delta) {
        // A lost repair vehicle sets state 2 directly, skipping setState, so the next update
        // spawns a replacement while the observers stay where they are.
        if (repairConnector.getVehicle() != null) {
            if (!repairConnector.isValid()) {
                state = 2;
            }
        }

        switch(state) {
            case 1:
                elapsed4 += delta;
                if (elapsed4 > duration) {
                    // After the 4-second wait the lane's signal is marked broken and the repair
                    // vehicle is dispatched.
                    target.lane.getSignal().setBroken(true);
                    setState(2);
                }
                break;
            case 2:
                // A route to the lane is searched on each update until one exists. A
                // normal-traffic cursor on its last road is added before the vehicle is created on
                // the route.
                final RouteList outputRoute = (RouteList) world.getRouteFinder().findRoute(target.lane);
                if (outputRoute != null) {
                    outputRoute.addCursor(new RouteCursor(outputRoute.getLastRoad(), VehicleSpawner.VehicleType.NORMAL_TRAFFIC));
                    repairConnector.assign(world.getVehicleFactory().create(VehicleSpawner.VehicleType.REPAIR_VEHICLE, outputRoute), true);

                    world.addVehicle(repairConnector.getVehicle(), outputRoute.getStartPosition());
                    setState(3);
                }
                break;
            case 5:
                elapsed4 += delta;
                if (elapsed4 > duration) {
                    setState(10);
                }
                break;
        }
    }

    private void setState(int state) {
        this.state = state;

        switch(state) {
            case 1:
                boolean doAbort = false;

                reservedObjects.clear();
                reservedObjects.add(target.segment.getFirstNode());

                // Example: a segment A whose last node leads through road B to the lane gives
                // A.first, A.last and B.last, where B.last is the lane. If findNextSegment returns
                // null before the lane is reached, the activation aborts.
                Road road = target.segment;
                while(true) {
                    reservedObjects.add(road.getLastNode());

                    if (road.getLastNode() == target.lane) {
                        break;
                    } else {
                        road = findNextSegment(road.getLastNode());
                        if (road == null) {
                            doAbort = true;
                            break;
                        }
                    }
                }

                if (!doAbort) {
                    // Registration only happens when containsNone finds none of the nodes in the
                    // context, and the 4-second wait before the break starts at that point.
                    if (containsNone(context, reservedObjects)) {
                        registerAll(context, reservedObjects);
                        setStateDuration(4.0f);
                    } else {
                        doAbort = true;
                    }
                }

                // target is cleared before state 10 so that its cleanup does not unregister nodes
                // that were never registered.
                if (doAbort) {
                    // Something is occupying one of the register targets, abort
                    target = null;
                    setState(10);
                    finish();
                }
                break;
            case 2:
                target.segment.getFirstNode().setObserver(redListener);
                target.lane.setObserver(greenListener);
                break;
            case 5:
                // The repair keeps the vehicle parked (not alive) with both indicators on for 20
                // seconds.
                repairConnector.getVehicle().setAlive(false);
                ((DirectionalSmokingVehicle)repairConnector.getVehicle()).setIndicators(true, true);
                setStateDuration(20.0f);  // Repair time of 20 seconds
                break;
            case 10:
                // Undoes the candidate: restoreWidths runs, the signal is repaired, both observers
                // are removed and the reserved nodes are unregistered.
                if (target != null) {
                    restoreWidths(target);
                    target.lane.getSignal().setBroken(false);
                    target.lane.setObserver((VehicleObserver) null);
                    target.segment.getFirstNode().setObserver((VehicleObserver) null);
                    unregisterAll(context, reservedObjects);
                    target = null;
                }

                // The repair vehicle is re-enabled and set alive with indicators and beacon off,
                // then dropped from the tracker; this undoes what the remove callback and state 5
                // set.
                if (repairConnector.getVehicle() != null) {
                    repairConnector.getVehicle().setEnabled(true);
                    repairConnector.getVehicle().setAlive(true);

                    ((DirectionalSmokingVehicle) repairConnector.getVehicle()).setIndicators(false, false);
                    ((DetectorVehicle) repairConnector.getVehicle()).setBeacon(false);

                    repairConnector.setVehicle(null);
                }
            break;
        }
    }

    private void setStateDuration(float duration) {
        this.duration = duration;
        elapsed4 = 0;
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
        // buttonSix gates advancing; super.advance is skipped entirely when it is disabled.
        return TrafficSettings.buttonSix.isEnabled() && super.advance(delta);
    }
}
