package se.nornevan.software.trafficbuilder.engine.pool;

import java.util.List;

import se.a.a.a.SwapRemoveList;

/**
 * A {@link Pool} wrapper that keeps track of which objects it gives out.
 * That makes it possible to simply release all items without keeping a reference to them.
 */
public abstract class TrackedPool<T extends Poolable<T>> extends Pool<T> {
    private final List<T> tracked = new SwapRemoveList<T>();

    /**
     * Takes all obtained items and recycles them.
     */
    public void releaseAll() {
        // Calls super.recycle directly so the tracked list is not changed while looping. It is
        // cleared once afterwards.
        for (int i=0; i < tracked.size(); i++) {
            super.recycle(tracked.get(i));
        }
        tracked.clear();
    }

    @Override
    public void recycle(T item) {
        super.recycle(item);
        // A recycled item stops being tracked, so a later releaseAll() does not recycle it again.
        tracked.remove(item);
    }

    @Override
    public T obtain() {
        T item = super.obtain();
        tracked.add(item);
        return item;
    }

}
