package unnamed;

/**
 * Orders ascending by password, then host, then user, putting nulls first at each key.
 */
final class PasswordAscComparator extends FieldComparator {
	@Override
	public final int compare(final AuthEntry authEntry,
			final AuthEntry authEntry2) {
		int compareStrings;
		if ((compareStrings = compareStrings(authEntry.password, authEntry2.password)) != 0) {
			return compareStrings;
		}
		if ((compareStrings = compareStrings(authEntry.host, authEntry2.host)) != 0) {
			return compareStrings;
		}
		return compareStrings(authEntry.user, authEntry2.user);
	}
}
