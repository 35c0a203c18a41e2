package unnamed;

/**
 * Orders descending by password, then host, then user. Swapping the arguments puts nulls last.
 */
final class PasswordDescComparator extends FieldComparator {
	@Override
	public final int compare(final AuthEntry authEntry,
			final AuthEntry authEntry2) {
		int compareStrings;
		if ((compareStrings = compareStrings(authEntry2.password, authEntry.password)) != 0) {
			return compareStrings;
		}
		if ((compareStrings = compareStrings(authEntry2.host, authEntry.host)) != 0) {
			return compareStrings;
		}
		return compareStrings(authEntry2.user, authEntry.user);
	}
}
