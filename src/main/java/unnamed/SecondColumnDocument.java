package unnamed;

/**
 * Cell editor text of the path column of a SetEditorDialog table: drops white space and the
 * characters "\?#", which cannot stand in path patterns.
 */
public final class SecondColumnDocument extends TextFilter {

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();
		StringBuilder result = new StringBuilder(len);

		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);

			if (!Character.isWhitespace(c) && "\\?#".indexOf(c) == -1) {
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
