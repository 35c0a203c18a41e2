package unnamed;

/**
 * Cell editor text of the third column of a set editor's cookie rule table: one line, so
 * control characters such as line breaks are dropped.
 */
final class PatternDocument extends TextFilter {

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();
		StringBuilder result = new StringBuilder(len);

		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);

			// Every character below a space is dropped, and with it CR, LF and tab.
			if (c >= ' ') {
				result.append(c);
			}
		}

		str = result.toString();

		// A value left empty after filtering counts as no text at all.
		if (str.isEmpty()) {
			return null;
		}

		return str;
	}
}
