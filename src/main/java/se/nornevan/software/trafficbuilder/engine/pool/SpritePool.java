/*
 * IndexedPool whose items are new SearchNode objects; because it uses the raw type, getItem
 * returns Object.
 */
package se.nornevan.software.trafficbuilder.engine.pool;

import se.nornevan.software.trafficbuilder.roadtype.SearchNode;

public class SpritePool extends IndexedPool {
    @Override
    protected Object newItem() {
        return createShape();
    }

    protected SearchNode createShape() {
        return new SearchNode();
    }

}
