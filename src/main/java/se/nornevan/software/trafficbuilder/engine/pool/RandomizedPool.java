/*
 * Pool that, once maxFree objects exist and free ones remain, reuses a randomly chosen free object
 * instead of the last one.
 */
package se.nornevan.software.trafficbuilder.engine.pool;

import se.nornevan.software.trafficbuilder.GameUtils;

public abstract class RandomizedPool<T extends Poolable<T>> extends Pool<T> {

    public RandomizedPool(int maxFree) {
        super(maxFree);
    }

    @Override public T obtain() {
        if(free.isEmpty() || getCreated() < getMaxFree()) {
            return super.obtain();
        }

        // With 4 free objects and a sample of 0.5, the spot is (int)2.0 = 2.
        int spot = (int)(free.size() * GameUtils.nextFirstSample());
        T item = free.remove(spot);
        item.setPool(this);
        return item;
    }
}
