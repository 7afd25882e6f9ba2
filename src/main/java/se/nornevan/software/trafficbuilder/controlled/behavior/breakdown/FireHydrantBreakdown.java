/*
 * Runs a timed roadside water-leak event. On start it scans the road network for qualifying roads,
 * places a hydrant puddle effect beside every eighth one, and records which layer-0 roads a
 * 130-unit spray line from that puddle crosses. Each reset picks one recorded hydrant at random
 * and drives a state machine through setState and onUpdate. State 1 reserves the end nodes of the
 * affected roads, starts the spray and caps their limits; state 2 holds the spray; state 3 stops
 * emission, restores the limits and fades the puddle. State 10 is idle and counts as complete, and
 * savedTargets and savedIndexes hold what must be undone on the way back to it.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.behavior.TimedEvent;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.ParticleTrail;
import se.nornevan.software.trafficbuilder.scenery.WaterPuddle;
import se.nornevan.software.trafficbuilder.actors.CrossingSignal;
import se.nornevan.software.trafficbuilder.vehicle2.SignalingVehicle;
import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.game.traffic.model.TempRect;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Breaks a random fire hydrant placed beside a road, spraying water for 20 seconds while the roads it hits are
 * slowed down.
 */
public class FireHydrantBreakdown extends TimedEvent {

    /**
     * Scratch vector and rectangle reused by the placement loop; being static, they are shared by
     * every instance and carry no meaning between calls.
     */
    private static final Vector2 tempVector = new Vector2();
    private static final TempRect tempRect = new TempRect();

    /**
     * Limit applied to every affected road while the spray runs: 20 km/h converted by
     * GameUtils.kphToInternal and truncated to an int.
     */
    private static final int sprayLimit = (int)  GameUtils.kphToInternal(20.0);

    private Hydrant activeHydrant;
    private ParticleTrail waterSpray;
    /**
     * State 10 is the idle state that isComplete reports as finished; 1, 2 and 3 are the ramp-up,
     * hold and fade phases.
     */
    private int state = 10;
    /**
     * Length of the current phase in seconds and the time already spent in it; setStateDuration
     * always sets both together.
     */
    private float stateDuration = 0;
    private float elapsed2 = 0;
    private final List<Hydrant> hydrants = new ArrayList<Hydrant>();
    /**
     * Capacity limits of the active hydrant's IndexListener roads, saved in road order so
     * randomizeDuration can hand each value back to the same road.
     */
    private final List<Integer> savedIndexes = new ArrayList<Integer>();
    /**
     * Nodes registered with the event context while a hydrant sprays: the first and last node of
     * each affected road, unregistered again in state 10.
     */
    private final List<Object> savedTargets = new ArrayList<Object>();

    private final EventContext context;
    private final GameContext world;
    /**
     * Counts qualifying roads between hydrant placements; start sets it to 7 so that the very
     * first qualifying road already gets a hydrant.
     */
    private int counter = 0;

    public FireHydrantBreakdown(float x, float y, EventContext context, GameContext world) {
        super(x, y);
        this.context = context;
        this.world = world;
    }

    @Override
    public void start() {
        super.start();
        // Calling onStart here removes the puddles of an earlier scan from the world and empties
        // the list, so repeated starts do not stack hydrants.
        onStart();

        // Only every eighth suitable road gets a hydrant
        counter = 7;

        // A road qualifies when it is a SignalingVehicle, both end nodes lie inside the world
        // bounds with margin 100, it is on layer 0, is neither visible nor a merge, has at most
        // one non-merge, non-visible road linked at each end, and the chosen shared segment of its
        // parent road is a non-merge CrossingSignal.
        for(int i = 0 ; i < world.getRoadManager().getRoads().size(); i++) {
            final Road road = (Road) world.getRoadManager().getRoads().get(i);
            if (road instanceof SignalingVehicle) {
                if (world.isWithinBounds(road.getFirstNode().x, road.getFirstNode().y, 100.0f)) {
                    if (world.isWithinBounds(road.getLastNode().x, road.getLastNode().y, 100.0f)) {
                        final int layer = road.getLayerIndex();
                        if (layer == 0) {
                            if (!road.isVisible()) {
                                if (!road.isMerge()) {
                                    int inCount = 0;
                                    for (int j = 0; j < road.getFirstNode().getNextCount(); j++) {
                                        final Road temp = road.getFirstNode().getNextLink(j).getConnection().getRoad();
                                        if (!temp.isMerge()) {
                                            if (!temp.isVisible()) {
                                                inCount++;
                                            }
                                        }
                                    }

                                    int outCount = 0;
                                    for (int j = 0; j < road.getLastNode().getPrevCount(); j++) {
                                        final Road temp = road.getLastNode().getPrevLink(j).getConnection().getRoad();
                                        if (!temp.isMerge()) {
                                            if (!temp.isVisible()) {
                                                outCount++;
                                            }
                                        }
                                    }

                                    // A road with two or more such linked roads at either end is
                                    // skipped.
                                    if (inCount <= 1 && outCount <= 1) {
                                        final Road parent = road.getParentRoad();
                                        final boolean rightSide = world.getMapSettings().isRightSide();

                                        Road actor = null;
                                        // The end shared segment of the parent is checked with the
                                        // right-side setting and the start one otherwise, the same
                                        // flag that picks the side of the road the hydrant goes on
                                        // below.
                                        if (rightSide) {
                                            actor = CurveBuilder.findEndSharedSegment(parent);
                                        } else {
                                            actor = CurveBuilder.findStartSharedSegment(parent);
                                        }

                                        if (actor instanceof CrossingSignal) {
                                            if (!actor.isMerge()) {
                                                // The post-increment compares the old value.
                                                // Starting from 7, the first qualifying road matches
                                                // and resets the counter to 0, after which the
                                                // ninth, seventeenth and later roads match, giving
                                                // one hydrant per eight qualifying roads.
                                                if (counter++ == 7) {

                                                    counter = 0;

                                                    // The hydrant sits at the road's middle node;
                                                    // integer division picks node 3 for a road with 7
                                                    // nodes.
                                                    final TrafficNode node = road.getNode(road.getNodeCount() / 2);
                                                    float angle = CurveBuilder.nodeAngle(node);

                                                    // The offset (0, width/2 + 4) rotated by the node
                                                    // angle points across the road, four units past its
                                                    // edge, and adding π flips it to the other edge when
                                                    // right side is off. For a road 12 wide the hydrant
                                                    // lands 10 units from the middle node.
                                                    tempVector.set(0, road.getWidth() / 2 + 4).rotateRad(rightSide ? angle : 3.1415927f + angle);
                                                    tempVector.add(node);

                                                    final Hydrant hydrant = new Hydrant();
                                                    hydrant.puddle = (WaterPuddle) Scene.FIRE_HYDRANT.createEffect(tempVector.x, tempVector.y);
                                                    hydrant.puddle.setActive(true);
                                                    hydrant.puddle.setLayer(0);
                                                    hydrants.add(hydrant);

                                                    world.addEffect(hydrant.puddle);

                                                    // The puddle is turned a quarter turn from the road
                                                    // direction, opposite to the placement offset, so it
                                                    // faces back toward the road and its rotation also
                                                    // gives the spray direction.
                                                    hydrant.puddle.setRotation(rightSide ? angle - 1.5707964f : angle + 1.5707964f);

                                                    // Collision test with nearby roads

                                                    tempVector.set(130.0f, 0);
                                                    // The spray line runs 130 units from the puddle
                                                    // along its rotation; tempRect is the box spanned by
                                                    // the line's two ends and is handed to the segment
                                                    // test together with the line.
                                                    tempVector.rotateRad(hydrant.puddle.getRotation());
                                                    tempRect.set(hydrant.puddle.x, hydrant.puddle.y, hydrant.puddle.x + tempVector.x, hydrant.puddle.y + tempVector.y);

                                                    // Any layer-0 road the spray line crosses is
                                                    // recorded as affected; these roads are the ones
                                                    // reserved and capped while the hydrant sprays.
                                                    for (int j = 0; j < world.getRoadManager().getRoads().size(); j++) {
                                                        final Road road2 = (Road) world.getRoadManager().getRoads().get(j);
                                                        if (road2.getLayerIndex() == 0) {

                                                            if ( CurveBuilder.segmentIntersectsRect(hydrant.puddle.x, hydrant.puddle.y, hydrant.puddle.x +
                                                                    tempVector.x, hydrant.puddle.y + tempVector.y, tempRect, road2)) {
                                                                hydrant.roads.add(road2);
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

        // Prints how many hydrants this scan placed to standard output.
        System.out.println(">>>>>> Broken fire hydrant potential : " + hydrants.size());
    }

    @Override
    public void onStart() {
        for(int i = 0; i < hydrants.size(); i++) {
            // Each puddle is removed from the world before the list is cleared, so no placed
            // effect stays in the world without a hydrant behind it.
            world.removeEffect(hydrants.get(i).puddle);
        }
        hydrants.clear();
    }

    @Override
    public void reset() {
        super.reset();

        // With no hydrant placed, the event goes straight to state 10 and reports itself complete.
        if (hydrants.isEmpty()) {
            setState(10);
        } else {
            activeHydrant = GameUtils.randomListItem(hydrants);
            setState(1);
        }
    }

    @Override
    public void onUpdate(float delta) {
        switch(state) {
            case 1: {
                elapsed2 += delta;
                // Ramp-up example: after 1.0 s of the 2.0-second phase, a is 0.5 and the intensity
                // is 0.06. The clamp keeps the final frame, where elapsed overshoots, at 0.12.
                float a = elapsed2 / stateDuration;
                a = a > 1.0f ? 1.0f : a; // clamp
                activeHydrant.puddle.setIntensity(0.12f * a);
                if (elapsed2 > stateDuration) setState(2);
            } break;
            case 2: {
                elapsed2 += delta;
                // The 20-second hold leaves the intensity at the 0.12 that state 2 set.
                if (elapsed2 > stateDuration) setState(3);
            } break;
            case 3: {
                elapsed2 += delta;
                float a = elapsed2 / stateDuration;
                a = a > 1.0f ? 1.0f : a; // clamp
                // The fade mirrors the ramp-up: after 5 s of 10 the intensity is back at 0.06, and
                // it reaches 0 before state 10.
                activeHydrant.puddle.setIntensity(0.12f * (1.0f - a));
                if (elapsed2 > stateDuration) setState(10);
            } break;
        }
    }

    private void setState(int state) {
        this.state = state;

        // Going back to 10 removes the spray from the world but keeps the object, which the next
        // activation reuses.
        if (state == 10) {
            if (waterSpray != null) {
                world.removeEffect(waterSpray);
            }

            // activeHydrant is null on the abort path, so nodes that were never registered are not
            // unregistered. randomizeDuration restores limits that are still capped, which only
            // happens when the machine stops in state 1 or 2.
            if (activeHydrant != null) {
                unregisterAll(context, savedTargets);

                activeHydrant.puddle.setIntensity(0.0f);
                randomizeDuration();
                activeHydrant = null;
            }
        } else {
            switch(state) {
                case 1:
                    // The targets are rebuilt for every activation from the chosen hydrant's
                    // roads.
                    savedTargets.clear();
                    for(int i = 0; i < activeHydrant.roads.size(); i++) {
                        final Road road = activeHydrant.roads.get(i);
                        savedTargets.add(road.getFirstNode());
                        savedTargets.add(road.getLastNode());
                    }

                    // The spray only starts when containsNone reports that none of the targets is
                    // already in the context; otherwise the activation is abandoned.
                    if (containsNone(context, savedTargets)) {
                        registerAll(context, savedTargets);

                        // The spray effect is created once and then reused across activations.
                        if (waterSpray == null) {
                            waterSpray = (ParticleTrail) Scene.WATER_SPRAY.createEffect();
                        }
                        // The emitter is placed 3 units below the puddle centre, at 30 percent
                        // scale, and aimed along the puddle's rotation.
                        waterSpray.setPosition(activeHydrant.puddle.x, activeHydrant.puddle.y - 3.0f);
                        waterSpray.setScale(0.3f);

                        waterSpray.setRotation(activeHydrant.puddle.getRotation());
                        waterSpray.setActive(true);
                        // The intensity starts at 0 so that the state 1 ramp begins from a dry
                        // puddle.
                        activeHydrant.puddle.setIntensity(0);
                        world.addEffect(waterSpray);

                        savedIndexes.clear();
                        // Limits are saved and capped only for roads that implement IndexListener,
                        // in list order. randomizeDuration relies on the same order and the same
                        // filter to pair each value with its road again.
                        for(int i = 0; i < activeHydrant.roads.size(); i++) {
                            final Road road = activeHydrant.roads.get(i);
                            if (road instanceof IndexListener) {
                                savedIndexes.add(road.getCapacityLimit());
                                ((IndexListener)road).onIndex(sprayLimit);
                            }
                        }
                        // The ramp-up lasts 2 seconds, after which onUpdate moves on to state 2.
                        setStateDuration(2.0f);
                    } else {
                        // Something is occupying one of the register targets, abort
                        activeHydrant = null;
                        setState(10);
                        finish();
                    }
                    break;
                case 2:
                    activeHydrant.puddle.setIntensity(0.12f);
                    setStateDuration(20.0f);
                    break;
                case 3:
                    // Emission stops when the fade begins, and the saved limits are put back right
                    // away, so traffic regains its speed during the 10-second puddle fade rather
                    // than after it.
                    waterSpray.setEmitting(false);
                    randomizeDuration();
                    setStateDuration(10.0f);
                    break;
            }
        }
    }

    /**
     * Puts back the capacity limits saved in state 1 by calling onIndex with each saved value on
     * the matching road, then clears the list. It does nothing when no hydrant is active or
     * nothing is saved, so the second call in state 10, after state 3, leaves the roads untouched.
     */
    private void randomizeDuration() {
        if (activeHydrant == null) {
            return;
        }

        if (savedIndexes.isEmpty()) {
            return;
        }

        int index = 0;
        for(int i = 0; i < activeHydrant.roads.size(); i++) {
            final Road road = activeHydrant.roads.get(i);
            if (road instanceof IndexListener) {
                ((IndexListener)road).onIndex(savedIndexes.get(index++));
            }
        }
        savedIndexes.clear();
    }

    private void setStateDuration(float duration) {
        elapsed2 = 0;
        stateDuration = duration;
    }

    @Override
    public boolean isComplete() {
        // The event counts as complete only in idle state 10.
        return state == 10;
    }

    @Override
    public void onStop() {
        // Stopping from any state runs the state 10 cleanup.
        setState(10);
    }

    @Override
    public boolean advance(float delta) {
        // When buttonFour is disabled, short-circuit evaluation skips super.advance entirely.
        return TrafficSettings.buttonFour.isEnabled() && super.advance(delta);
    }

    /**
     * Simple data class for encapsulating a fire hydrant and the roads it can affect
     */
    private final class Hydrant {
        /**
         * The puddle effect added to the world at placement, and the layer-0 roads its spray line
         * crosses.
         */
        private WaterPuddle puddle;
        private List<Road> roads = new ArrayList<Road>();
    }
}
