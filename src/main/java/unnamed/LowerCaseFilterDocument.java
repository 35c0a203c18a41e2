/*
 * Lower-cases inserted text, then drops every character found in a fixed exclusion set, including
 * space, tab and line breaks; an empty result inserts nothing.
 */
package unnamed;

public final class LowerCaseFilterDocument extends TextFilter {

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		// Lower-casing happens before the set test, so "Ab C" is checked as "ab c" and stored as
		// "abc".
		str = str.toLowerCase();

		int len = str.length();

		StringBuilder builder = new StringBuilder(len);

		for (int offset = 0; offset < len; ++offset) {
			char c = str.charAt(offset);

			// Only characters absent from the set reach the builder.
			if ("^\ufffd!\"\ufffd\ufffd\ufffd$%&/()[]{}=?\\\ufffd`@\u8364\ufffd\ufffd\ufffd\ufffd*~#'<>|\ufffd,;: \t\n\r".indexOf(c) == -1) {
				if ('\ufffd' == c) {
					builder.append("ss");
				} else {
					builder.append(c);
				}
			}
		}

		String result = builder.toString();

		// Null makes TextFilter skip the insert altogether.
		if (result.isEmpty()) {
			return null;
		}

		return result;
	}
}
