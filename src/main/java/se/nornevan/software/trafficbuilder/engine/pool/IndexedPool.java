/*
 * Hands out reusable items by index relative to a moving offset, growing the list with newItem on
 * demand and never shrinking it. markUsed raises peak to the highest slot used, and reset rewinds
 * both peak and offset so the same items get reused.
 */
package se.nornevan.software.trafficbuilder.engine.pool;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexedPool<T> {
    private final List<T> items;
    private int peak;
    private int offset;

    public IndexedPool() {
        this.items = new ArrayList<T>();
        this.peak = 0;
        this.offset = 0;
    }

    public void reset() {
        this.peak = 0;
        this.offset = 0;
    }

    public void advance() {
        offset++;
    }

    public T getItem(int n) {
        int index = n + offset;
        // With offset 2 and n 3 the index is 5; a list of 4 items grows to 6 before get.
        if (items.size() <= index) {
            ensureCapacity(index + 1);
        }
        return items.get(index);
    }

    public void markUsed(int n) {
        int curr = n + offset + 1;
        if (curr > peak) {
            peak = curr;
        }
    }

    public int getUsedCount() {
        // Used slots past the current offset; with peak 5 and offset 2 this is 3.
        return peak - offset;
    }

    public boolean isEmpty() {
        return peak == 0;
    }

    private void ensureCapacity(int n) {
        for(int i= items.size(); i < n; i++) {
            items.add(newItem());
        }
    }

    protected abstract T newItem();

}
