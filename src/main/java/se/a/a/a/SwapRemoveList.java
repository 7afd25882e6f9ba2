/*
 * Removes elements by moving the last element into the freed slot, so removal avoids shifting but
 * does not keep order.
 */
package se.a.a.a;

import java.util.ArrayList;
import java.util.Collection;

public class SwapRemoveList<T>
        extends ArrayList<T> {

    @Override
    public boolean remove(Object object) {
        int idx = indexOf(object);
        if (idx != -1) {
            remove(idx);
            return true;
        }
        return false;
    }

    @Override
    public T remove(int index) {
        // Example: removing index 1 from [a, b, c, d] returns b and leaves [a, d, c]; the last
        // index and out-of-range indexes go to the normal removal.
        if (index >= 0 && index < size() - 1) {
            T obj = get(index);
            set(index, super.remove(size() - 1));
            return obj;
        }
        return super.remove(index);
    }

    @Override
    public boolean removeAll(Collection<?> objects) {
        // ArrayList arguments remove every occurrence of each element through the swap removal and
        // return whether the list changed.
        if (objects instanceof ArrayList) {
            boolean changed = false;
            for(int i = 0; i < objects.size(); i++) {
                while (remove(((ArrayList) objects).get(i))) {
                    changed = true;
                }
            }
            return changed;
        }
        return super.removeAll(objects);
    }


}
