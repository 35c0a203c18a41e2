/*
 * Keeps only ASCII letters, digits, space and the characters ()[]+-_. in inserted text, dropping
 * everything else.
 */
package unnamed;

public final class AlphanumericDocument extends TextFilter {

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();

		StringBuilder builder = new StringBuilder(len);

		for (int i = 0; i < len; ++i) {
			char c;

			// The first test caps the range at 'z', so non-ASCII letters are dropped too; for
			// example "Ab-9é!" becomes "Ab-9".
			if ((c = str.charAt(i)) <= 'z' && (c >= 'a' || c >= 'A' && c <= 'Z' || c <= '9' && c >= '0' || " ()[]+-_.".indexOf(c) != -1)) {
				builder.append(c);
			}
		}

		String result = builder.toString();

		// An all-dropped insert returns null, so TextFilter inserts nothing.
		if (result.isEmpty()) {
			return null;
		}

		return result;
	}
}
