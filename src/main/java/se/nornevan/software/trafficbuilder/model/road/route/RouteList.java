package se.nornevan.software.trafficbuilder.model.road.route;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * List of lanes with a fixed offset. A {@link RouteCursor} can be attached to continue the list beyond its own
 * lanes; indices past the own lanes are served by the cursor.
 */
public class RouteList implements LaneSequence {
    /**
     * Routing helper that is used to advance route based on lanes available
     */
    private RouteCursor cursor;

    /**
     * Lane to be followed from beginning of list
     */
    private final List<Road> lanes = new ArrayList<Road>();

    /**
     * Fixed offset, used when no cursor is set.
     */
    private final int offset;

    public RouteList(int offset) {
        this.offset = offset;
    }

    /**
     * Tells the route up to this point to start computing routes.
     *
     * @param lanePos position up to where we want route the route
     */
    @Override
    public void advance(int lanePos) {
        if (cursor != null) {
            // Positions past the own lanes are shifted into cursor space, e.g. 5 own lanes and
            // lanePos 7 advance the cursor to 2. Positions inside the own lanes do nothing.
            int offset = lanePos - lanes.size();

            if (offset >= 0) {
                cursor.advance(offset);
            }
        }
    }

    @Override
    public Road laneAt(int index) {
        // Without a cursor, indices past the own lanes give null.
        if (index >= lanes.size()) {
            if (cursor != null) {
                int offset = index - lanes.size();

                return cursor.laneAt(offset);
            }
        } else {
            return lanes.get(index);
        }

        return null;
    }

    @Override
    public boolean hasLaneAt(int index) {
        if (lanes.size() > index) {
            return true;
        }

        if (cursor != null) {
            int offset = index - lanes.size();

            return cursor.hasLaneAt(offset);
        }


        return false;
    }

    /**
     * Number of lanes in route list, includes own lanes and cursor.
     */
    @Override
    public int size() {
        if (cursor != null) {
            // Cursor entry 0 is served at index laneCount(), so the two sizes add up.
            return laneCount() + cursor.size();
        }

        return laneCount();
    }

    /**
     * Return the cursor's lane index if a cursor is set, else the fixed offset.
     */
    @Override
    public int offset() {
        if (cursor != null) {
            return cursor.offset();
        }

        return offset;
    }

    /**
     * NO CHECK PERFORMED TO ENSURE LIST VALIDITY (by cursor reference)
     */
    public void addLane(Road lane) {
        lanes.add(lane);
    }

    public void removeLaneAt(int index) {
        lanes.remove(index);
    }

    public void clear() {
        lanes.clear();
    }

    /**
     * NO CHECK PERFORMED TO ENSURE LIST VALIDITY (by cursor reference)
     */
    public void setCursor(RouteCursor cursor) {
        this.cursor = cursor;
    }

    public int laneCount() {
        return lanes.size();
    }

    public Road removeLast() {
        // Throws on an empty list.
        return lanes.remove(lanes.size() - 1);
    }

    public TrafficNode firstRoad() {
        // Needs a lane at index 0, either an own lane or one from the cursor.
        return laneAt(0).getFirstNode();
    }

    /* The events' names for the members above. */

    public void addRoad(Road lane) {
        addLane(lane);
    }

    public void addSegment(Road lane) {
        addLane(lane);
    }

    public void removeAt(int index) {
        removeLaneAt(index);
    }

    /** Continues the route with the cursor, as setCursor. */
    public void addCursor(RouteCursor cursor) {
        setCursor(cursor);
    }

    public void addLane(RouteCursor cursor) {
        setCursor(cursor);
    }

    /** The last own lane, or null when there is none. */
    public Road getLastRoad() {
        return lanes.isEmpty() ? null : lanes.get(lanes.size() - 1);
    }

    /** The node the route starts at, where a vehicle on it is placed; as firstRoad. */
    public TrafficNode getStartPosition() {
        return firstRoad();
    }

    public TrafficNode getStart() {
        return firstRoad();
    }
}
