package se.a.a.a;

import java.util.ArrayList;

public class IdentityList<T>
        extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Elements are matched by reference, not by equals(); contains() goes through here as well.
     */
    @Override
    public int indexOf(Object object) {
        for (int i = 0; i < size(); i++) {
            if (get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object object) {
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i) == object) {
                return i;
            }
        }
        return -1;
    }
}
