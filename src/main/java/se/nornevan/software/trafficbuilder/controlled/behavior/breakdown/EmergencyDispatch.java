/*
 * Runs one timed emergency-vehicle dispatch. Entry nodes that are vehicles become spawn points,
 * and reset picks one at random. The update step spawns a held emergency vehicle on a
 * service-vehicle route from that node, then waits until the tracker reports the vehicle gone. A
 * small integer state machine drives the event, and state 10 means complete.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import static se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType.EMERGENCY_VEHICLE;
import static se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType.SERVICE_VEHICLES;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.TimedEvent;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.vehicle2.StoppableVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleBase;

public class EmergencyDispatch extends TimedEvent {

    private final GameContext world;
    /**
     * State 10 is the done state, so a new instance counts as complete until reset moves it to 1.
     */
    private int state = 10;
    private final VehicleTracker dispatched = new VehicleTracker();
    /**
     * Counts update ticks in state 1 where no route cursor was found; setState(1) sets it back to
     * zero.
     */
    private int waitTicks;
    private final List<VehicleBase> emergencyVehicles = new ArrayList<VehicleBase>();

    public EmergencyDispatch(float elapsed, float repeatInterval, GameContext world) {
        super(elapsed, repeatInterval);
        this.world = world;
    }

    @Override
    public void start() {
        super.start();

        emergencyVehicles.clear();
        for (int i = 0; i < world.getEntryNodes().size(); i++) {
            TrafficNode node = world.getEntryNodes().get(i);
            if (node instanceof VehicleBase) {
                emergencyVehicles.add(((VehicleBase) node));
            }
        }
    }

    @Override
    public void onStart() {
        emergencyVehicles.clear();
    }

    @Override
    public void reset() {
        super.reset();

        // With no spawn points the event finishes at once, because state 1 would have no node to
        // pick from.
        if (emergencyVehicles.isEmpty()) {
            setState(10);
        }
        else {
            setState(1);
        }
    }

    @Override
    public void onUpdate(float tpf) {
        switch (state) {
            case 1: // waiting to spawn a vehicle
                TrafficNode node = GameUtils.randomListItem(emergencyVehicles);
                // The routing may return null for this node, and in that case the tick only counts
                // as a failed attempt.
                LaneSequence sequence = world.getRouting().getCursor(SERVICE_VEHICLES, node);
                if (sequence != null) {
                    StoppableVehicle vehicle = (StoppableVehicle) world.getVehicleSpawner().spawnVehicle(EMERGENCY_VEHICLE, sequence);
                    // The vehicle is marked as waiting before it is placed at the node and handed
                    // to the tracker.
                    vehicle.setWaiting(true);
                    world.placeVehicle(vehicle, node);
                    dispatched.track(vehicle, true);
                    setState(2);
                }
                else {
                    waitTicks++;
                    // The event gives up on the 11th failed tick (waitTicks becomes 11, which is
                    // greater than 10) and goes to state 10.
                    if (waitTicks > 10) {
                        setState(10);
                    }
                }
                break;

            case 2: // wait for vehicle to go away
                // Ends once the tracker no longer holds a valid vehicle.
                if (!dispatched.isValid()) {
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
            case 1: // waiting to spawn a vehicle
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
    public boolean advance(float tpfSec) {
        // The && short-circuits, so super.advance is not called at all while buttonOne is
        // disabled.
        return TrafficSettings.buttonOne.isEnabled() && super.advance(tpfSec);
    }
}
