package unnamed;

/**
 * Orders descending by user, then host, then password. Swapping the arguments puts nulls last.
 */
final class UserDescComparator extends FieldComparator {
	@Override
	public final int compare(final AuthEntry authEntry,
			final AuthEntry authEntry2) {
		int compareStrings;
		if ((compareStrings = compareStrings(authEntry2.user, authEntry.user)) != 0) {
			return compareStrings;
		}
		if ((compareStrings = compareStrings(authEntry2.host, authEntry.host)) != 0) {
			return compareStrings;
		}
		return compareStrings(authEntry2.password, authEntry.password);
	}
}
