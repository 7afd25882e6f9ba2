package se.nornevan.software.trafficbuilder.controlled.maps2;

import java.util.Comparator;

/**
 * Orders map entries by creation time, newest first. Arguments that are not MapInfo throw
 * ClassCastException from the cast in compare.
 */
public class MapEntryComparator implements Comparator {

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     * <p/>
     * In the foregoing description, the notation
     * <tt>sgn(</tt><i>expression</i><tt>)</tt> designates the mathematical
     * <i>signum</i> function, which is defined to return one of <tt>-1</tt>,
     * <tt>0</tt>, or <tt>1</tt> according to whether the value of
     * <i>expression</i> is negative, zero or positive.<p>
     * <p/>
     * The implementor must ensure <tt>sgn(compare(x, y)) ==
     * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.  (This
     * implies that <tt>compare(x, y)</tt> must throw an exception if and only
     * if <tt>compare(y, x)</tt> throws an exception.)<p>
     * <p/>
     * The implementor must also ensure that the relation is transitive:
     * <tt>((compare(x, y)&gt;0) &amp;&amp; (compare(y, z)&gt;0))</tt> implies
     * <tt>compare(x, z)&gt;0</tt>.<p>
     * <p/>
     * Finally, the implementer must ensure that <tt>compare(x, y)==0</tt>
     * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
     * <tt>z</tt>.<p>
     * <p/>
     * It is generally the case, but <i>not</i> strictly required that
     * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
     * any comparator that violates this condition should clearly indicate
     * this fact.  The recommended language is "Note: this comparator
     * imposes orderings that are inconsistent with equals."
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     * first argument is less than, equal to, or greater than the
     * second.
     * @throws ClassCastException if the arguments' types prevent them from
     *         being compared by this Comparator.
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Both casts run before any comparison, so a non-MapInfo argument in either position fails
        // the same way.
        return compareEntries((MapInfo) o1, (MapInfo) o2);
    }

    /**
     * This method considers the creation time when comparing the entries, newest first
     *
     * @param a The map we want to compare
     * @param b The map we compare to
     * @return The result of the comparison
     */
    public int compareEntries(MapInfo a, MapInfo b) {
        long bCreated = b.getCreated();
        // The subtraction is b minus a, which reverses the natural order. For example, a created
        // 200 and b created 100 give signum(-100) = -1, so a sorts first.
        return signum(bCreated - a.getCreated());
    }

    /**
     * The long difference is reduced to -1, 0 or 1 rather than cast to int. A plain cast keeps
     * only the low 32 bits, so it can change the sign of a large difference.
     */
    private int signum(long arg) {
        if (arg > 0) {
            return 1;
        }
        if (arg < 0) {
            return -1;
        }
        return 0;
    }
}
