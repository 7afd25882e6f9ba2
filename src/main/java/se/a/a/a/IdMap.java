package se.a.a.a;

import java.util.HashMap;

public class IdMap<K>
        extends HashMap<K, Object> {

    private static final long serialVersionUID = 8025286009399723925L;

    /**
     * Gets an object from hashmap if it is an instance of type <code>T</code>.
     *
     * @param id   Identifier to get object from
     * @param type Class type of object
     * @return Object if instance of T, otherwise null
     */
    @SuppressWarnings("unchecked")
    public <T> T getIfInstanceOf(Object id, Class<T> type) {
        // A missing id and a value of another type both give null.
        Object uncheckedNode = get(id);
        if (uncheckedNode == null) {
            return null;
        }
        else if (type.isInstance(uncheckedNode)) {
            return (T)uncheckedNode;
        }
        else {
            return null;
        }
    }

    @Override
    public Object put(K key, Object value) {
        // An overwrite is allowed but printed. The new value must then be non-null, since its
        // class name is read.
        Object fromPut = super.put(key, value);

        if (fromPut != null) {
            System.out.println(">>>>> ERROR object with id " + key + " overwritten! old = " + fromPut.getClass().getSimpleName() + " new = " + value.getClass().getSimpleName());
        }

        return fromPut;
    }
}
