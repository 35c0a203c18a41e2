/*
 * Keeps value rules (host, prefix, value) and allow rules (host, prefix) in two lists. Lookups
 * take the value of the rule with the longest matching prefix, putValue adds or updates rules, and
 * isAllowed tests the allow rules. merge exports both lists into a list of AuthEntry rows for
 * display or editing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RuleSet {

	/**
	 * Built only when AppFeatures.enabled is set; otherwise the instance is null and callers must
	 * check it.
	 */
	public static final RuleSet instance = AppFeatures.enabled ? new RuleSet() : null;

	private List rules;
	public List allowRules;

	private RuleSet() {
		this.rules = new ArrayList(100);
		this.allowRules = new ArrayList(100);
	}

	/**
	 * Value rules go first: each becomes a type-0 entry, and a list entry with an equal host
	 * string takes its user and password but keeps its own type; otherwise the new entry is
	 * appended. Allow rules run second and overwrite the type with 1 and user and password with
	 * null. For the same host key, the allow rule therefore wins.
	 */
	public final void merge(final List list) {
		final Iterator iterator = this.rules.iterator();
		while (iterator.hasNext()) {
			AuthEntry entry = ((ValueRule) iterator.next()).toEntry();
			final Iterator iterator2 = list.iterator();
			while (iterator2.hasNext()) {
				final AuthEntry entry2;
				if (entry.host
						.equals((entry2 = (AuthEntry) iterator2.next()).host)) {
					entry2.user = entry.user;
					entry2.password = entry.password;
					// Nulling the entry marks it as merged, so it is not appended as well.
					entry = null;
					break;
				}
			}

			if (entry != null) {
				list.add(entry);
			}
		}

		final Iterator iterator3 = this.allowRules.iterator();
		while (iterator3.hasNext()) {
			AuthEntry entry3 = ((AllowRule) iterator3.next()).toEntry();
			final Iterator iterator4 = list.iterator();
			while (iterator4.hasNext()) {
				final AuthEntry entry4;
				if (entry3.host
						.equals((entry4 = (AuthEntry) iterator4.next()).host)) {
					entry4.type = entry3.type;
					entry4.user = entry3.user;
					entry4.password = entry3.password;
					entry3 = null;
					break;
				}
			}

			if (entry3 != null) {
				list.add(entry3);
			}
		}

	}

	/**
	 * Finds the rule with the longest matching prefix; the strict > keeps the first of equal
	 * lengths. When the best rule already holds s, nothing changes. When the best prefix equals
	 * the whole path, that rule is updated; otherwise a new rule for the full path is added. With
	 * rule "/a"→X, putValue("/a/b", Y) gives bestLength 2, not 4, so rule "/a/b"→Y is added.
	 */
	public final void putValue(final Url url, final String s) {
		final String hostPort = url.hostPort;
		final String path = url.getPath();
		int bestLength = -1;
		ValueRule valueRule = null;
		final Iterator iterator = this.rules.iterator();
		while (iterator.hasNext()) {
			final ValueRule valueRule2;
			if ((valueRule2 = (ValueRule) iterator.next()).matchPrefix(hostPort,
					path) > bestLength) {
				valueRule = valueRule2;
				bestLength = valueRule2.matchPrefix(hostPort, path);
			}
		}

		if (valueRule == null || !s.equals(valueRule.value)) {
			if (valueRule == null || bestLength != path.length()) {
				this.rules.add(new ValueRule(hostPort, path, s));
			} else {
				valueRule.value = s;
			}
		}
	}

	/**
	 * Adds a rule for the URL's full path only when no existing allow rule already matches it. A
	 * shorter prefix that covers the path is enough to skip the add.
	 */
	public final void addAllowRule(final Url url) {
		final String hostPort = url.hostPort;
		final String path = url.getPath();
		int n = -1;
		AllowRule allowRule = null;
		final Iterator iterator = this.allowRules.iterator();
		while (iterator.hasNext()) {
			final AllowRule allowRule2;
			if ((allowRule2 = (AllowRule) iterator.next()).matchPrefix(hostPort,
					path) > n) {
				allowRule = allowRule2;
				n = allowRule2.matchPrefix(hostPort, path);
			}
		}

		if (allowRule == null) {
			this.allowRules.add(new AllowRule(hostPort, path));
		}
	}

	/**
	 * Removes only the first value rule whose host and prefix equal the URL's exactly; allow rules
	 * are not touched.
	 */
	public final void removeRule(final Url url) {
		final String hostPort = url.hostPort;
		final String path = url.getPath();
		final Iterator iterator = this.rules.iterator();
		while (iterator.hasNext()) {
			final ValueRule valueRule;
			if (!(valueRule = (ValueRule) iterator.next()).host
					.equals(hostPort) || !valueRule.prefix.equals(path)) {
				continue;
			} else {
				iterator.remove();
				break;
			}
		}

	}

	/**
	 * With rules "/"→A and "/a/"→B on the same host, path "/a/x" gives B because 3 beats 1. It
	 * returns null when no rule matches.
	 */
	public final String getValue(final Url url) {
		final String hostPort = url.hostPort;
		final String path = url.getPath();
		int bestLength = -1;
		String value = null;
		final Iterator iterator = this.rules.iterator();
		while (iterator.hasNext()) {
			final ValueRule valueRule;
			if ((valueRule = (ValueRule) iterator.next()).matchPrefix(hostPort,
					path) > bestLength) {
				value = valueRule.value;
				bestLength = valueRule.matchPrefix(hostPort, path);
			}
		}

		return value;
	}

	/**
	 * This uses commonPrefixLength, so any rule on the same host qualifies, even a partial match.
	 * Prefix "/ab" against path "/ac" scores 2.
	 */
	public final String getValueByPrefix(final Url url) {
		final String hostPort = url.hostPort;
		final String path = url.getPath();
		int commonPrefixLength = -1;
		String value = null;
		final Iterator iterator = this.rules.iterator();
		while (iterator.hasNext()) {
			final ValueRule valueRule;
			if ((valueRule = (ValueRule) iterator.next())
					.commonPrefixLength(hostPort, path) > commonPrefixLength) {
				value = valueRule.value;
				commonPrefixLength = valueRule.commonPrefixLength(hostPort,
						path);
			}
		}

		return value;
	}

	public final boolean isAllowed(final Url url) {
		final String hostPort = url.hostPort;
		final String path = url.getPath();
		final Iterator iterator = this.allowRules.iterator();
		while (iterator.hasNext()) {
			if (((AllowRule) iterator.next()).matches(hostPort, path)) {
				return true;
			}
		}

		return false;
	}

}
