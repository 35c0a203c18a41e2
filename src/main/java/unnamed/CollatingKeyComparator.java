package unnamed;

import java.util.Comparator;
import java.util.Map;

/** Map.Entry comparator by String key in reverse natural order
 */
final class CollatingKeyComparator implements Comparator {

    /** natural order comparator */
    private NaturalOrderComparator collator;

    /**
     * A single NaturalOrderComparator is built once and reused for every comparison.
     */
    CollatingKeyComparator() {
        collator = new NaturalOrderComparator();
    }

    /**
     * Compares its two arguments for order
     *
     * @param    obj1   the first Map.Entry to be compared
     * @param    obj2   the second Map.Entry to be compared
     *
     * @return   a negative integer, zero, or a positive integer
     *            as the second key is less than, equal to,
     *            or greater than the first.
     */
    public final int compare(Object obj1, Object obj2) {
        // Arguments are passed second then first, so the natural order comes out reversed, largest
        // key first.
        return collator.compareNatural(((String) ((Map.Entry) obj2).getKey()),
                                       ((String) ((Map.Entry) obj1).getKey()));
    }
}
