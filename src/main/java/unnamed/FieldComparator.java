package unnamed;

/**
 * Base for the AuthEntry orderings used by the table's sort. compareStrings gives compareTo
 * results, with compareStrings(null, "a") = -1 and two nulls equal.
 */
abstract class FieldComparator {

	public abstract int compare(AuthEntry authEntry, AuthEntry authEntry2);

	// null sorts before any string
	protected static int compareStrings(final String s, final String s2) {
		if (s != null) {
			if (s2 == null) {
				return 1;
			} else {
				return s.compareTo(s2);
			}
		}
		if (s2 == null) {
			return 0;
		}
		return -1;
	}
}
