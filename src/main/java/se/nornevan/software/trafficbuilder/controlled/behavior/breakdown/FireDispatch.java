/*
 * Stages a house fire next to a traffic node, then sends a fire engine to put it out. start
 * collects pairs of an eligible road start node and a nearby house. reset picks one pair, claims
 * its node in the shared EventContext and finds a route list for it. A numbered state machine then
 * runs the sequence: setState does the one-time work on entering a state, onUpdate advances timers
 * and effects, and an observer installed on the node moves the event from state 2 to state 3. The
 * fire point chosen in state 0 is kept in tempVector2 and used again in state 3 to aim the spray.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import static se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType.FIRE_ENGINE;
import static se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType.NORMAL_TRAFFIC;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.behavior.TimedEvent;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.roadtype.NullVehicleObserver;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.RouteCursor;
import se.nornevan.software.trafficbuilder.model.road.route.RouteList;
import se.nornevan.software.trafficbuilder.vehicle2.DirectionalSmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.vehicle2.StoppableVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleBase;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.FireHazard;
import se.nornevan.software.trafficbuilder.scenery.House;
import se.nornevan.software.trafficbuilder.scenery.ParticleTrail;

public class FireDispatch extends TimedEvent {

    /**
     * A static scratch vector, shared by every instance of this class; it only holds intermediate
     * values within a single call.
     */
    private static final Vector2 tempVector = new Vector2();

    /**
     * Pairs a house with the road start node used both as the event's claim key and as the route
     * origin.
     */
    private final class FireTarget {
        private House building;
        private TrafficNode vehicle;
    }

    private final List<FireTarget> candidates = new ArrayList<FireTarget>();
    private int state = 10;

    /**
     * Seconds elapsed in the current timed state; startTimer sets it to zero and sets duration.
     */
    private float elapsed5;

    /**
     * Claims are shared between events, so only one event at a time can use a given node.
     */
    private final EventContext claims;

    private RouteList route;
    private float duration;

    private FireTarget target;
    private final GameContext world;
    private ParticleTrail sprayEffect;
    private float sprayAngle;
    private FireHazard fireEffect;

    private final VehicleTracker engineSlot = new VehicleTracker();

    public FireDispatch(float elapsed, float repeatInterval, EventContext claims, GameContext world) {
        super(elapsed, repeatInterval);
        this.claims = claims;
        this.world = world;
    }

    @Override
    public void start() {
        super.start();

        // build list of candidates
        candidates.clear();

        // A road's start node qualifies only if it passes every nested test below. Each qualifying
        // node is then paired with every non-detail house within 300 units.
        for (int i = 0; i < world.getRouting().getRoads().size(); i++) {
            Road road = world.getRouting().getRoads().get(i);
            TrafficNode startNode = road.getFirstNode();
            Road shared = road.getParentRoad();

            if (startNode.getSegment() == road && startNode instanceof VehicleBase)  {
                // A node that already has a behaviour injector is in use, and this event needs to
                // install its own injector there.
                if (world.isWithin(startNode.x, startNode.y, 100) && startNode.getCycleOffset() == 0 && startNode.getBehaviourInjector() == null) {
                    if (startNode.getPrevCount() == 1 && startNode.getNextCount() == 1) {
                        // simple requirements are met
                        if (!road.isVisible() && !road.isMerge()) {

                            // Roads whose parent shared segment starts and ends on a Lane are
                            // skipped.
                            if (CurveBuilder.findStartSharedSegment(shared) instanceof Lane && CurveBuilder.findEndSharedSegment(shared) instanceof Lane) {
                                continue;
                            }

                            Road next = findSingleSuccessor(startNode);
                            if (next != null && next.getFirstNode().getNextCount() == 1) {
                                if (next.allows(NORMAL_TRAFFIC)) {
                                    Road before = findSinglePredecessor(startNode);
                                    if (before != null) {
                                        // A node with several nearby houses adds one candidate per
                                        // house, so it is picked more often in reset.
                                        for (int j = 0; j < world.getElements().size(); j++) {
                                            if (world.getElements().get(j) instanceof House) {
                                                House house = (House) world.getElements().get(j);
                                                if (!house.isDetail()) {
                                                    float distance = startNode.distanceTo(house);
                                                    if (distance < 300) {
                                                       FireTarget subject = new FireTarget();
                                                       subject.building = house;
                                                       subject.vehicle = startNode;
                                                       candidates.add(subject);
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


        // Prints the number of candidates to standard output.
        System.out.println(">>>>>> Fire potential : " + candidates.size());

    }

    @Override
    public void onStart() {
        candidates.clear();
    }

    @Override
    public void reset() {
        super.reset();

        if (candidates.isEmpty()) {
            setState(10);
        } else {
            target = GameUtils.randomListItem(candidates);
            // If another event already holds this node, the event ends at once and does not try a
            // different candidate.
            if (!claims.isActive(target.vehicle)) {
                // ok - go!

                claims.activate(target.vehicle);
                // Tries at most 10 lookups for a route list; if all return null the event goes
                // straight to done.
                int c = 0;

                do {
                    c++;
                    route = (RouteList) world.getRouteLists().getRouteList(target.vehicle);
                } while (route == null && c < 10);

                if (route != null) {
                    // The cursor starts on the road that leads out of the target
                    // node.
                    RouteCursor cursor = new RouteCursor(target.vehicle.getNextLink(0).getStartRoad(), NORMAL_TRAFFIC);
                    route.setCursor(cursor);
                    setState(0);
                }
                else {
                    setState(10);
                }

            } else {
                // not yet
                target = null;
                // Nothing is claimed on this path, and target is null, so the state-10 cleanup
                // skips the release; finish() is then called as well.
                setState(10);
                finish();
            }
        }
    }

    @Override
    public void onUpdate(float tpf) {

        // If the engine is lost while tracked, the spray is removed and setState(1) spawns a
        // replacement engine on the same route.
        if (engineSlot.getVehicle() != null && !engineSlot.isValid()) {
            // valid no more
            if (sprayEffect != null) {
                sprayEffect.setEnabled(false);
                world.remove(sprayEffect);
            }
            setState(1);
            return;
        }

        switch (state) {
            case 0: // fire starting
                elapsed5 += tpf;
                // k is the ramp fraction over the 20 second timer, capped at 1.
                float k = elapsed5 / duration;
                if (k > 1) {
                    k = 1;
                }
                // d stays zero until k passes 0.3, then rises linearly to 1. For example, at 10 of
                // 20 seconds k = 0.5, d = 0.2 / 0.7 ≈ 0.29, and the intensity is 0.2 + 3 = 3.2.
                float d = (k > 0.3f) ? ((k-0.3f) / 0.7f) : 0;

                fireEffect.setIntensity(0.2f + 6 * k, d);

                if (elapsed5 > duration) {
                    // When the fire is fully grown, the engine is dispatched.
                    setState(1);
                }
                break;

            case 1: // vehicle entering
                break;

            case 2: // vehicle arriving and ready

                break;

            case 3: // fight fire
                elapsed5 += tpf;
                // Runs the same curve backwards over the 30 second timer, so the intensity falls
                // from 6.2 to 0.2.
                k = 1 - (elapsed5 / duration);
                if (k < 0) {
                    k = 0;
                }

                d = (k > 0.3f) ? ((k-0.3f) / 0.7f) : 0;

                fireEffect.setIntensity(0.2f + 6 * k, d);

                // The spray angle drifts by up to ±0.05 rad each tick and is held within 0.4 rad
                // of the aim. For example, with an aim of 1.0 it stays in the range [0.6, 1.4].
                float angle = sprayEffect.getAngle() + ((float)Math.random() * 0.1f) - 0.05f;
                // Now clamp...
                if (angle > sprayAngle + 0.4f) {
                    angle = sprayAngle + 0.4f;
                }
                else if (angle < sprayAngle - 0.4f) {
                    angle = sprayAngle - 0.4f;
                }
                sprayEffect.setTrailAngle(angle);

                if (elapsed5 > duration) {
                    setState(4);
                }

                break;

            case 4: // fade out
                // Waits out the 3 second fade before the final cleanup.
                elapsed5 += tpf;
                if (elapsed5 > duration) {
                    setState(10);
                }
                break;

            case 10: // done
                break;
        }
    }

    private void setState(int state) {
        this.state = state;

        switch (this.state) {

            case 0: // fire starting
                // The fire effect is created once per instance and reused on later runs.
                if (fireEffect == null) {
                    fireEffect = (FireHazard) Scene.FIRE.createEffect();
                }

                // Choose a point along the front of the building
                Segment front = target.building.getCorner(0, 0);
                Segment side1 = target.building.getCorner(1, 0);
                Segment side2 = target.building.getCorner(2, 0);

                // Takes a fraction of the edge from side1 to front (0.2 plus 0.6 times a sample).
                // With a sample of 0.5, that is half of the edge.
                tempVector.set(front).sub(side1).setLength((0.2f + GameUtils.nextFirstSample() * 0.6f) * tempVector.len());
                tempVector2.set(side2).sub(side1).setLength((0.2f + GameUtils.nextFirstSample() * 0.6f) * tempVector2.len());
                // tempVector2 becomes side1 plus one offset along each edge, which is a point on
                // the building. It must stay unchanged until state 3 aims the spray at it.
                tempVector2.add(tempVector).add(side1);

                fireEffect.setPosition(tempVector2);
                fireEffect.setPlaying(true);
                fireEffect.setIntensity(0, 0);

                world.add(fireEffect);
                // The fire grows for 20 seconds before the engine is sent.
                startTimer(20);
                break;

            case 1: // vehicle entering
                // Installs the observer on the target node, so the engine leaving that node is
                // reported to this event.
                target.vehicle.setBehaviourInjector(engineListener);

                // The engine is spawned on the claimed route and then placed at the route's first
                // road.
                engineSlot.track(world.getVehicleSpawner().spawnVehicle(FIRE_ENGINE, route), true);
                ((StoppableVehicle)engineSlot.getVehicle()).setWaiting(true);
                world.placeVehicle(engineSlot.getVehicle(), route.firstRoad());
                // Goes straight to state 2, where onUpdate waits for the observer's exit callback.
                setState(2);
                break;

            case 2: // vehicle arriving and ready

                break;

            case 3: // fight fire!
                if (sprayEffect == null) {
                    sprayEffect = (ParticleTrail) Scene.WATER_SPRAY.createEffect();
                }

                // The spray starts 3 units below the engine's front. Its base angle points from
                // there to the fire point kept in tempVector2.
                Vector2 vp = engineSlot.getVehicle().getFrontPosition();
                sprayEffect.setPosition(vp.x, vp.y - 3);
                sprayEffect.setScale(0.4f);
                sprayAngle = tempVector.set(tempVector2).sub(vp).angleRad();
                sprayEffect.setTrailAngle(sprayAngle);
                sprayEffect.setPlaying(true);

                // Uses the target node's cycle offset, which start required to be 0.
                sprayEffect.setCycleOffset(target.vehicle.getCycleOffset());

                world.add(sprayEffect);

                ((DirectionalSmokingVehicle) engineSlot.getVehicle()).setSmokingFlags(true, true);

                // The fire is fought for 30 seconds; onUpdate scales the intensity down over that
                // time.
                startTimer(30);
                break;

            case 4:
                sprayEffect.setEnabled(false);
                fireEffect.setEnabled(false);

                // Both effects are switched off, and the fade lasts 3 seconds before cleanup.
                startTimer(3);
                break;

            case 10: // done
                // Releases the claim and removes the observer, so the node can be chosen again by
                // a later run or another event.
                if (target != null) {
                    claims.deactivate(target.vehicle);
                    target.vehicle.setBehaviourInjector((VehicleObserver) null);
                    target = null;
                }

                if (fireEffect != null) {
                    world.remove(fireEffect);
                }

                if (sprayEffect != null) {
                    world.remove(sprayEffect);
                }

                // The engine gets its smoke turned off and is released from waiting, and the
                // tracker is cleared.
                if (engineSlot.getVehicle() != null) {
                    ((DirectionalSmokingVehicle)engineSlot.getVehicle()).setSmokingFlags(false, false);
                    ((StoppableVehicle)engineSlot.getVehicle()).setWaiting(false);
                    engineSlot.track(null);
                }

                if (route != null) {
                    route = null;
                }
                break;

        }
    }

    /**
     * Restarts the per-state timer; onUpdate compares elapsed5 with duration.
     */
    private void startTimer(float duration) {
        elapsed5 = 0;
        this.duration = duration;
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
    public boolean advance(float tpfSec) {
        // Because of the short-circuit, the timer does not advance while buttonEight is disabled.
        return TrafficSettings.buttonEight.isEnabled() && super.advance(tpfSec);
    }

    private final VehicleObserver engineListener = new NullVehicleObserver() {

        @Override
        public boolean contains(Vehicle vehicle) {
            return vehicle == engineSlot.getVehicle();
        }

        @Override
        public void exit(Vehicle vehicle) {
            // Only the tracked engine leaving the node during state 2 starts the firefighting.
            if (state == 2 && vehicle == engineSlot.getVehicle()) {
                setState(3);
            }
        }

    };

    /**
     * Holds the chosen fire point from state 0 so that state 3 can aim the spray at it.
     */
    private final Vector2 tempVector2 = new Vector2();

}
