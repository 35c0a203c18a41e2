package unnamed;

/**
 * Orders descending by type, with type 1 before type 0, then by host, user and password reversed,
 * putting nulls last.
 */
final class TypeDescComparator extends FieldComparator {
	@Override
	public final int compare(final AuthEntry authEntry,
			final AuthEntry authEntry2) {
		int type;
		if ((type = authEntry2.type - authEntry.type) != 0) {
			return type;
		}
		int compareStrings;
		if ((compareStrings = compareStrings(authEntry2.host, authEntry.host)) != 0) {
			return compareStrings;
		}
		if ((compareStrings = compareStrings(authEntry2.user, authEntry.user)) != 0) {
			return compareStrings;
		}
		return compareStrings(authEntry2.password, authEntry.password);
	}
}
