package se.nornevan.software.trafficbuilder.engine.pool;

import java.util.List;

import se.a.a.a.SwapRemoveList;

public abstract class Pool<T extends Poolable<T>> {
    private int created;
    private int maxFree;

    protected final List<T> free;

    public Pool(int maxFree) {
        this.maxFree = maxFree;
        this.free = new SwapRemoveList<T>();
    }

    /**
     * Convenience constructor. Does not pre-allocate.
     */
    public Pool() {
        this(0);
    }

    /**
     * Obtain an object from the pool. Recycles objects if the limit is reached.
     */
    public T obtain() {
        T item;
        // The first maxFree obtains always create new items, even when free ones exist. After
        // that, free items are reused and new ones are made only when none are free. With maxFree
        // 0, any free item is reused.
        if (created < this.maxFree || free.isEmpty()) {
            created++;
            item = newItem();
        } else {
            // Takes the most recently freed item.
            item = free.remove(free.size() - 1);
        }
        // Every obtained item is told its pool so that it can recycle itself.
        item.setPool(this);
        return item;
    }

    public void recycle(T item) {
        free.add(item);
    }

    public abstract T newItem();

    /**
     * Number of created objects in this pool (current free plus all obtained)
     */
    public int getCreated() {
        return created;
    }

    /**
     * Number of objects to create before free objects are reused.
     */
    public int getMaxFree() {
        return maxFree;
    }

    /**
     * Forgets free items and resets the count. Items still handed out are no longer counted.
     */
    public void clear() {
        free.clear();
        created = 0;
    }

}
