package unnamed;

/**
 * Cell editor text of the pattern column of a set editor's cookie rule table: drops white
 * space, which cannot stand in a URL pattern.
 */
final class UrlDocument extends TextFilter {

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();
		StringBuilder result = new StringBuilder(len);

		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);

			if (!Character.isWhitespace(c)) {
				result.append(c);
			}
		}

		str = result.toString();

		// Input that is empty or all white space gives null, not an empty string; " a b " gives
		// "ab".
		if (str.isEmpty()) {
			return null;
		}

		return str;
	}
}
