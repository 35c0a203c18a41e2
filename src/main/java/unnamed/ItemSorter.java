package unnamed;

import java.util.Comparator;

/**
 * Holds the order that ByAgeComparator, ByNameLengthComparator and PriorityComparator fall back on
 * when their own keys are equal.
 */
final class ItemSorter {

	/**
	 * Decides only ties, so it never overrides the order of the primary key.
	 */
	final Comparator fallback;

	ItemSorter(final Comparator fallback) {
		this.fallback = fallback;
	}
}
