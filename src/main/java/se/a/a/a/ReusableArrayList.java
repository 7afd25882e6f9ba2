/*
 * Copies the list into an array cached per size and made by the subclass's createArray, so calls
 * at the same size reuse one array; a returned array is overwritten by the next call with that
 * size.
 */
package se.a.a.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ReusableArrayList<E>
        extends ArrayList<E> {

    private static final long serialVersionUID = 3711388206413328009L;

    private final Map<Integer, E[]> mCachedArrays = new HashMap<>();

    @SuppressWarnings("unchecked")
    public E[] getCachedArray() {
        E[] arrays = this.mCachedArrays.get(size());
        if (arrays == null) {
            arrays = this.createArray(size());
            this.mCachedArrays.put(size(), arrays);
        }
        E[] fillArrays = arrays;
        for(int i = 0; i < size(); i++) {
            fillArrays[i] = this.get(i);
        }
        return fillArrays;
    }

    protected abstract E[] createArray(final int size);
}
