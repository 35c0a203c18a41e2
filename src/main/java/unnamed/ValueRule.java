package unnamed;

/**
 * A prefix rule that carries a string value. toEntry passes the value as the Authorization header
 * of a type-0 AuthEntry, so a Basic value fills in user and password.
 */
final class ValueRule extends PrefixRule {

	String value;

	ValueRule(final String host, final String prefix, final String value) {
		super(host, prefix);
		this.value = value;
	}

	/**
	 * On the same host, counts the leading characters that prefix and path share, capped at the
	 * shorter length. Prefix "/shop/" against path "/shop" gives 5, "/ab" against "/ac" gives 2.
	 * Another host gives -1.
	 */
	protected final int commonPrefixLength(final String str, final String str2) {
		if (str.equals(this.host)) {
			final int prefixLength = this.prefix.length();
			final int pathLength = str2.length();
			final int length = prefixLength > pathLength ? pathLength : prefixLength;

			for (int i = 0; i < length; ++i) {
				if (this.prefix.charAt(i) != str2.charAt(i)) {
					return i;
				}
			}

			return length;
		} else
			return -1;
	}

	@Override
	protected final AuthEntry toEntry() {
		return new AuthEntry(0,
				String.valueOf(this.host) + this.prefix, this.value);
	}

	@Override
	public final String toString() {
		return null;
	}
}
