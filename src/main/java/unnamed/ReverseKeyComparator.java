package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

/** Map.Entry comparator by String key with reverse collating sequence
 */
final class ReverseKeyComparator implements Comparator {

    /** the collator the search reads this order with (SearchIndexBase) */
    private final Collator collator = Collator.getInstance();

    ReverseKeyComparator() {
        collator.setStrength(Collator.SECONDARY);
    }

    /** Compares its two arguments for order
     *
     *  @param    obj1   the first Map.Entry to be compared
     *  @param    obj2   the second Map.Entry to be compared
     *
     *  @return   a negative integer, zero, or a positive integer
     *            as the second key is less than, equal to,
     *            or greater than the first.
     */
    public final int compare(Object obj1, Object obj2) {
        // The operands are swapped, so keys sort descending by the collator.
        return collator.compare(((Map.Entry) obj2).getKey(), ((Map.Entry) obj1).getKey());
    }
}
