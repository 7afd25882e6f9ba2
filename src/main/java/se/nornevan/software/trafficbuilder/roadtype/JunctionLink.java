package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Link to a junction node, with a count.
 */
public class JunctionLink {

    private int count;
    private TrafficNode junction;

    public TrafficNode getJunction() {
        return junction;
    }

    public void setJunction(TrafficNode junction) {
        this.junction = junction;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public TrafficNode getNode() {
        return junction;
    }

    /** The linked node, as getNode. */
    public TrafficNode getTargetNode() {
        return junction;
    }

    public TrafficNode getTarget() {
        return junction;
    }

    public void setNode(TrafficNode node) {
        setJunction(node);
    }

    /** The linked node under the events' names, as getNode. */
    public TrafficNode getOtherNode() {
        return junction;
    }

    public TrafficNode getConnection() {
        return junction;
    }

    public TrafficNode getStartNode() {
        return junction;
    }

    /**
     * While a map loads, the count holds the id of the linked node until setNode resolves it.
     */
    public int getNodeId() {
        return count;
    }

    public void setNodeId(int id) {
        setCount(id);
    }

    /** The road the linked node lies on; for a next link, the road that leads on from there. */
    public se.nornevan.software.trafficbuilder.model.Road getStartRoad() {
        return junction.getSegment();
    }
}
