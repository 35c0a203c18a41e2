package unnamed;

/**
 * Filters out characters not corresponding to an integer. The allowed range is
 * ['0', '9']. Use this document for text fields accepting integers.
 */
public final class IntegerDocument extends TextFilter {

	public IntegerDocument() {}

	public IntegerDocument(int intValue) {
		setIntValue(intValue);
	}

	@Override
	protected final String filter(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();
		StringBuilder result = new StringBuilder(len);

		for (int i = 0; i < len; ++i) {
			char c;

			if ((c = str.charAt(i)) <= '9' && c >= '0') {
				result.append(c);
			}
		}

		str = result.toString();

		if (str.isEmpty()) {
			return null;
		}

		return str;
	}

	/**
	 * The filter drops the minus sign, so -42 is stored as 42. The old text is removed first.
	 */
	public final void setIntValue(int intValue) {
		try {
			int len;

			if ((len = getLength()) > 0) {
				remove(0, len);
			}

			insertString(0, Integer.toString(intValue), null);
		} catch (Exception exception) {}
	}

	/**
	 * An empty document returns defaultValue, and so does text that does not parse, for example
	 * 9999999999, which is beyond int range.
	 */
	public final int getIntValueOr(int defaultValue) {
		try {
			int len;

			if ((len = getLength()) > 0) {
				return Integer.parseInt(getText(0, len).trim());
			}

			return defaultValue;
		} catch (Exception exception) {}

		return defaultValue;
	}
}
