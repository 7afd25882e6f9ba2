/*
 * Holds a directed edge's source and target node indexes and its integer weight.
 */
package se.a.a.a;

public class Edge {
    private int to;
    private int from;
    private int weight;

    public int getWeight() {
        return weight;
    }

    public int getTo() {
        return to;
    }

    public int getFrom() {
        return from;
    }
}
