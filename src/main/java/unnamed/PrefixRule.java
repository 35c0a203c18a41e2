package unnamed;

/**
 * Base for rules keyed on an exact host and a path prefix. matchPrefix returns the prefix length
 * on a match and -1 otherwise, so longer prefixes rank higher.
 */
abstract class PrefixRule {

	protected String host;

	protected String prefix;

	PrefixRule(final String host, final String prefix) {
		this.host = host;
		this.prefix = prefix;
	}

	/**
	 * Prefix "/a/" against path "/a/b" on the same host gives 3; another host gives -1.
	 */
	protected final int matchPrefix(final String str, final String str2) {
		if (str.equals(host) && str2.startsWith(prefix))
			return this.prefix.length();
		else
			return -1;
	}

	protected abstract AuthEntry toEntry();

}
