package unnamed;

/**
 * Document for a URL argument: keeps only the characters that stand unescaped in a query (ASCII
 * letters, digits and "-._~"). An insert that filters to nothing is skipped.
 */
public final class ArgumentDocument extends TextFilter {

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();
		StringBuilder result = new StringBuilder(len);

		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);

			// Only ASCII ranges are tested, so letters such as é are dropped too.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) != -1) {
				result.append(c);
			}
		}

		// null, not "", when nothing is left. For example, "a b/c" gives "abc" and "/ ?" gives
		// null.
		if (result.length() == 0) {
			return null;
		}

		return result.toString();
	}
}
