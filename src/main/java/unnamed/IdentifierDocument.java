/*
 * Drops from inserted text every character found in a fixed exclusion set and keeps all others; an
 * empty result inserts nothing.
 */
package unnamed;

public final class IdentifierDocument extends TextFilter {

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();
		StringBuilder result = new StringBuilder(len);

		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);

			// The set includes all ten ASCII digits, so an input such as "abc123" is stored as
			// "abc".
			if ("^\ufffd!\"\ufffd$\ufffd%/\\()[]{}=?+*~#<>|\ufffd\ufffd\ufffd@;:,_0123456789".indexOf(c) == -1) {
				result.append(c);
			}
		}

		str = result.toString();

		if (str.isEmpty()) {
			return null;
		}

		return str;
	}
}
