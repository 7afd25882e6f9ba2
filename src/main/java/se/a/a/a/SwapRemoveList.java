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
        // Removal takes constant time because the last element moves into the hole, so element
        // order is not kept. The last index goes to the ordinary removal.
        if (index >= 0 && index < size() - 1) {
            T obj = get(index);
            set(index, super.remove(size() - 1));
            return obj;
        }
        return super.remove(index);
    }

    @Override
    public boolean removeAll(Collection<?> objects) {
        // ArrayList arguments remove one occurrence per element through the swap removal and
        // always return true.
        if (objects instanceof ArrayList) {
            for(int i = 0; i < objects.size(); i++) {
                remove(((ArrayList) objects).get(i));
            }
            return true;
        }
        return super.removeAll(objects);
    }


}
