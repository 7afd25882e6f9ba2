package se.common.util.collections;

import java.util.ArrayList;

/**
 * A plain growable list. MapBrowseState keeps its pool of spare history entries in one.
 */
public class SimpleList<E>
        extends ArrayList<E> {

    private static final long serialVersionUID = 1L;
}
