/*
 * Queues junction and direction pairs and later releases them. enqueue always queues the pair, but
 * only when the junction is the exit for that direction does it raise the counts on the junction
 * and its incoming intersection, add the vehicle to the junction's queue and, if the incoming
 * intersection is another object, register that incoming pair. dispatchNext pops pairs in order;
 * for an entry pair it drops one matching registration, lowers the counts and removes the vehicle
 * at the linked intersection. dispatchAll drains the queue, then releases the registrations left
 * and clears them.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import se.a.a.a.SwapRemoveList;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

public class Dispatcher {

    /**
     * junctionQueue and directionQueue are parallel: enqueue offers to both and dispatchNext pops
     * both, so their heads always form one pair.
     */
    private final Deque<Intersection> junctionQueue = new ArrayDeque<>();
    private final Deque<Road> directionQueue = new ArrayDeque<>();
    /**
     * Parallel to directions: index i of both lists is one registered pair, so every removal takes
     * the same index from both.
     */
    private final List<Intersection> intersections = new SwapRemoveList<>();
    private final List<Road> directions = new SwapRemoveList<>();

    public void clear() {
         junctionQueue.clear();
         directionQueue.clear();
         intersections.clear();
         directions.clear();
    }

    public void enqueue(boolean sim, Intersection junction, Road direction, Vehicle v) {
        junctionQueue.offer(junction);
        directionQueue.offer(direction);

        boolean withDebug = true;

        // Counts are only skipped for a flagged direction outside simulation.
        if(!sim && direction.isFlagged()) {
            withDebug = false;
        }

        // A non-exit pair stays queued but changes no counts and registers nothing.
        if (!junction.isExitFor(direction)) {
            return;
        }

        Intersection incoming = junction.getIncoming(direction);
        Road incomingDirection;
        // Takes the incoming intersection's arm in the same slot, first or second, that direction
        // holds here.
        if (junction.getFirstDirection() == direction) {
            incomingDirection = incoming.getFirstDirection();
        } else {
            incomingDirection = incoming.getSecondDirection();
        }

        if (withDebug) {
            junction.incrementCount(direction);
            incoming.incrementCount(incomingDirection);
        }

        junction.addVehicleToQueue(direction, v);

        // getIncoming returns the junction itself when nothing links in; that pair is not
        // registered.
        if (incoming == junction) {
            return;
        }

        intersections.add(incoming);
        directions.add(incomingDirection);
    }

    public Intersection peekIntersection(){
        return junctionQueue.peek();
    }

    public Road peekDirection() {
        return directionQueue.peek();
    }
    
    public boolean hasPending(){
        return !junctionQueue.isEmpty();
    }

    public Intersection dispatchNext(boolean sim, Vehicle v) {
        Intersection junction = junctionQueue.pop();
        Road direction = directionQueue.pop();
        
        // A junction with an incoming link is popped and returned without any release.
        if(!junction.isEntryFor(direction)) {
            return junction;
        }

        // Drops one pending registration for this junction and direction so that dispatchAll does
        // not release it again.
        int pos = -1;
        for (int i = 0; i < intersections.size(); i++) {
            // The junction is matched with equals and the direction by identity; only the first
            // match is dropped.
            if (intersections.get(i).equals(junction) && directions.get(i) == direction) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {
            intersections.remove(pos);
            directions.remove(pos);
        }

        dispatch(sim, v, junction, direction);

        return junction;
    }

    private void dispatch(boolean sim, Vehicle v, Intersection junction, Road direction) {

        // getLinked returns the junction itself when nothing links out, so the same arm is
        // decremented twice, mirroring the double increment in enqueue.
        Intersection outgoing = junction.getLinked(direction);

        boolean withDebug = true;

        if(!sim && direction.isFlagged()) {
            withDebug = false;
        }

        Road outgoingDirection;
        if (junction.getFirstDirection() == direction) {
            outgoingDirection = outgoing.getFirstDirection();
        } else {
            outgoingDirection = outgoing.getSecondDirection();
        }

        if (withDebug) {
            junction.decrementCount(direction);
            outgoing.decrementCount(outgoingDirection);
        }

        outgoing.removeVehicle(outgoingDirection, v);
    }

    public void dispatchAll(boolean sim, Vehicle v) {

        // Each dispatchNext already drops the registrations it releases, so the loop below handles
        // only leftovers.
        while(hasPending()) {
            dispatchNext(sim, v);
        }

        // Release the incoming intersections that are still registered.

        for (int i = 0; i < intersections.size(); i++) {
            dispatch(sim, v, intersections.get(i), directions.get(i));
        }

        // Clearing here makes the next round start with no registrations.
        intersections.clear();
        directions.clear();
    }
}
