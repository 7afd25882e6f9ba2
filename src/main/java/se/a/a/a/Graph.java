/*
 * Stores a directed weighted graph as adjacency lists indexed by node number and finds a cheapest
 * path between two nodes. addEdge grows the outer list until both endpoints have a slot, so every
 * edge target is a valid index into the visited array of a later search. findPath passes the lists
 * to a uniform-cost search. It pops the cheapest partial path from a priority queue, and each
 * queue entry carries its own copy of the edges walked so far.
 */
package se.a.a.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

public class Graph<E extends Edge> {

    private List<List<E>> adjacency;

    public Graph(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException();
        }
        this.adjacency = new ArrayList<List<E>>(capacity);
    }

    public void addEdge(E edge) {
        if (edge.getTo() < 0 || edge.getFrom() < 0) {
            throw new IllegalArgumentException("Edge between invalid nodes, was from " + edge.getFrom() + " to " + edge.getTo());
        }
        while (adjacency.size() <= edge.getFrom() || adjacency.size() <= edge.getTo()) {
            adjacency.add(new ArrayList<E>());
        }

        adjacency.get(edge.getFrom()).add(edge);
    }

    public Iterator<E> findPath(int from, int to) {
        return PathSearch.search(adjacency, from, to);
    }

    private static class PathSearch {
        public static <E extends Edge> Iterator<E> search(
                List<List<E>> adjacency,
                int from,
                int to) {
            // Nodes at or above this length have no slot, so a start node outside it makes the
            // search drain the queue and return null.
            boolean[] visited = new boolean[adjacency.size()];
            PriorityQueue<PathNode<E>> queue = new PriorityQueue<PathNode<E>>();

            //bootstrap the list with the starting point
            queue.add(new PathNode<E>(from, 0, new ArrayList<E>()));

            while (true) {
                PathNode<E> currentNode = queue.poll();
                if (currentNode == null) {
                    return null;
                }
                if (currentNode.node < visited.length && !visited[currentNode.node]) {
                    if (currentNode.node == to) {
                        return currentNode.path.iterator();
                    }
                    // Marking on pop, not on push, lets a node sit in the queue several times;
                    // only its cheapest entry is expanded and the later ones are skipped.
                    visited[currentNode.node] = true;
                    for (E edge : adjacency.get(currentNode.node)) {
                        if (!visited[edge.getTo()]) {
                            queue.add(new PathNode<E>(currentNode, edge));
                        }
                    }
                }
            }
        }

        private static class PathNode<T extends Edge> implements Comparable {
            private int node;
            private double cost;
            private List<T> path;

            @Override
            public int compareTo(Object o) {
                return this.compareCost((PathNode<T>)o);
            }

            /**
             * Copies the parent's path so sibling nodes never share one list; the cost adds this
             * edge's weight to the parent's cost.
             */
            public PathNode(PathNode<T> parent, T edge) {
                this.node = edge.getTo();
                this.path = new ArrayList<T>();
                this.path.addAll(parent.path);
                this.path.add(edge);
                cost = parent.cost + edge.getWeight();
            }

            public PathNode(int node, int cost, List<T> path) {
                this.node = node;
                this.cost = cost;
                if (path == null) {
                    this.path = new ArrayList<T>();
                }
                else {
                    this.path = path;
                }
            }

            /**
             * Signum keeps the sign of the difference, so a fractional gap such as 0.5 is not
             * truncated to zero and treated as equal.
             */
            public int compareCost(PathNode<T> other) {
                return (int)Math.signum(cost - other.cost);
            }

        }
    }
}
