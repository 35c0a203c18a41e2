package unnamed;

/**
 * Orders ascending by the sign of the type difference (type 0 before type 1), then by host, user
 * and password with nulls first.
 */
final class TypeAscComparator extends FieldComparator {
	@Override
	public final int compare(final AuthEntry authEntry,
			final AuthEntry authEntry2) {
		int type;
		if ((type = authEntry.type - authEntry2.type) != 0) {
			return type;
		}
		int compareStrings;
		if ((compareStrings = compareStrings(authEntry.host, authEntry2.host)) != 0) {
			return compareStrings;
		}
		if ((compareStrings = compareStrings(authEntry.user, authEntry2.user)) != 0) {
			return compareStrings;
		}
		return compareStrings(authEntry.password, authEntry2.password);
	}
}
