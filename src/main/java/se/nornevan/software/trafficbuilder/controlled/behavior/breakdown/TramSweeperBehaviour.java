/*
 * Sends a tram track sweeper out from an entry node as a timed event. start collects each entry
 * node that is a VehicleBase, and reset enters state 1 when there is at least one. In state 1 each
 * update picks a random entry and asks the network for a tram route from it; on success it spawns
 * the sweeper, attaches it to that entry and waits in state 2 until the tracker reports it
 * invalid. State 10 means idle or finished, and advance does nothing while the tramSweeper option
 * is off.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.TimedEvent;
import se.nornevan.software.trafficbuilder.controlled.options.events.EventOptions;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.vehicle2.PulsingChainVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleBase;

public class TramSweeperBehaviour extends TimedEvent {
    /**
     * Consecutive updates in state 1 that found no route; reset to 0 on entering state 1.
     */
    private int waitTicks;
    private int state = 10;
    private final VehicleTracker trailSelection = new VehicleTracker();

    private final List<VehicleBase> candidateTrams = new ArrayList<VehicleBase>();

    private final GameContext world;

    public TramSweeperBehaviour(float x, float y, GameContext world) {
        super(x, y);
        this.world = world;
    }

    @Override
    public void start() {
        super.start();

        candidateTrams.clear();
        for (int i = 0; i < world.getEntryNodes().size(); i++) {
            TrafficNode t = (TrafficNode) world.getEntryNodes().get(i);
            if (t instanceof VehicleBase) {
                candidateTrams.add((VehicleBase) t);
            }
        }
    }

    @Override
    public void onStart() {
        candidateTrams.clear();
    }

    @Override
    public void reset() {
        super.reset();

        if (candidateTrams.isEmpty()) {
            setState(10);
        } else {
            setState(1);
        }
    }

    @Override
    public void onUpdate(float delta) {
        switch (state) {
            case 1: {
                // A new random entry is tried on every update, so one entry without a route does
                // not block the others.
                TrafficNode tram = GameUtils.randomListItem(candidateTrams);

                LaneSequence s = world.getNetwork().findRoute(VehicleSpawner.VehicleType.TRAM, tram);
                if (s != null) {
                    PulsingChainVehicle v = (PulsingChainVehicle) world.getSpawner().spawnVehicle(VehicleSpawner.VehicleType.TRAM_TRAIL_SWEAPER, s);
                    world.attachVehicle(v, tram);
                    trailSelection.track(v, true);
                    setState(2);
                } else {
                    // The event gives up on the 11th failed update in a row.
                    ++waitTicks;
                    if (waitTicks > 10) {
                        // Failed
                        setState(10);
                    }
                }
            }
            break;
            // The event finishes once the tracked sweeper is no longer valid.
            case 2:
                if (!trailSelection.isValid()) {
                    setState(10);
                }
                break;
        }
    }

    private void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 1:
                waitTicks = 0;
                break;
        }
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
        // Returns false without calling the parent while the option is disabled.
        return EventOptions.tramSweeper.isEnabled() && super.advance(time);
    }
}
