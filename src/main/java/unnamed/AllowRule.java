/*
 * Holds one allowed host and path prefix. It matches only that exact host with a path that starts
 * with the prefix, and turns into a type-1 AuthEntry.
 */
package unnamed;

final class AllowRule extends PrefixRule {

	AllowRule(final String host, final String prefix) {
		super(host, prefix);
	}

	protected final boolean matches(final String str, final String str2) {
		if (str.equals(this.host) && str2.startsWith(this.prefix))
			return true;
		else
			return false;
	}

	@Override
	protected final AuthEntry toEntry() {
		// Host and prefix join into one URL string; with a null authorization the entry's user and
		// password stay null.
		return new AuthEntry(1,
				String.valueOf(this.host) + this.prefix, null);
	}

	@Override
	public final String toString() {
		return null;
	}
}
