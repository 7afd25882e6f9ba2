/*
 * Pool.obtain calls setPool on each item it hands out, so the item can return itself.
 */
package se.nornevan.software.trafficbuilder.engine.pool;

public interface Poolable<T extends Poolable<T>> {
    void setPool(Pool<T> pool);
}
