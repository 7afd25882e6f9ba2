/*
 * Pooled record of one search step at an intersection. init overwrites all four values, so a
 * reused instance keeps nothing from its last use. Intersection compares heuristic on priority
 * junctions and the package-private total otherwise.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.engine.pool.Pool;
import se.nornevan.software.trafficbuilder.engine.pool.Poolable;

public class SearchNode implements Poolable<SearchNode> {

    public Intersection junction;

    public float cost;
    public float heuristic;
    float total;

    private Pool<SearchNode> listener;

    public void init(Intersection junction, float cost, float heuristic, float total) {
        this.cost = cost;
        this.junction = junction;
        this.heuristic = heuristic;
        this.total = total;
    }

    @Override
    public void setPool(Pool<SearchNode> pool) {
        this.listener = pool;
    }
}
