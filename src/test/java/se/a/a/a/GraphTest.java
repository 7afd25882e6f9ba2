/*
 * Tests Graph.findPath over directed, weighted edges: it returns the path of least total weight,
 * null when the target cannot be reached or the start node is out of range, and an empty path from
 * a node to itself; addEdge rejects a negative start node.
 */
package se.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class GraphTest {

    /**
     * An Edge with fixed ends and weight, so the edges a path returns can be compared with the
     * ones added.
     */
    private static class Link extends Edge {
        private final int from, to, weight;

        Link(int from, int to, int weight) {
            this.from = from;
            this.to = to;
            this.weight = weight;
        }

        @Override public int getFrom() { return from; }
        @Override public int getTo() { return to; }
        @Override public int getWeight() { return weight; }
    }

    /**
     * Drains findPath's iterator into a list, passing a null iterator through as null so tests can
     * tell no path from an empty one.
     */
    private static List<Link> path(Graph<Link> graph, int from, int to) {
        Iterator<Link> it = graph.findPath(from, to);
        if (it == null) return null;
        List<Link> result = new ArrayList<>();
        it.forEachRemaining(result::add);
        return result;
    }

    @Test
    public void findsCheapestPathNotFewestEdges() {
        Graph<Link> graph = new Graph<>(4);
        Link direct = new Link(0, 3, 100);
        Link a = new Link(0, 1, 10), b = new Link(1, 2, 10), c = new Link(2, 3, 10);
        graph.addEdge(direct);
        graph.addEdge(a);
        graph.addEdge(b);
        graph.addEdge(c);
        // The three hops cost 10 + 10 + 10 = 30, less than the direct edge's 100, so they win
        // despite having more edges.
        assertEquals(List.of(a, b, c), path(graph, 0, 3));
    }

    @Test
    public void noPathWhenCutOrDirectedTheOtherWay() {
        Graph<Link> graph = new Graph<>(3);
        graph.addEdge(new Link(0, 1, 1));
        graph.addEdge(new Link(2, 1, 1));
        // Edges run only 0 to 1 and 2 to 1, so node 2 cannot be reached from 0; node 7 lies
        // outside the three nodes and also gives null rather than an exception.
        assertNull(path(graph, 0, 2));
        assertNull(path(graph, 7, 1));
        assertEquals(0, path(graph, 1, 1).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsEdgeFromNegativeNode() {
        new Graph<Link>(1).addEdge(new Link(-1, 0, 1));
    }
}
