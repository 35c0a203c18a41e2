/*
 * Reduces a string to its digits plus the characters of "y.Mdw h:m", e.g. "12.5.-30x" becomes
 * "12.5.30". Returns null for null input or when nothing is left.
 */
package unnamed;

/**
 * @see unnamed.TextFilter
 */
public final class DateFilter extends TextFilter {

	@Override
	protected final String filter(String source) {
		String retVal;
		if (source == null) {
			return null;
		}
		int len = source.length();
		StringBuilder sb = new StringBuilder(len);
		int n = 0;
		while (n < len) {
			char c = source.charAt(n++);
			if (((c <= '9') && (c >= '0')) || ("y.Mdw h:m".indexOf(c) != -1)) {
				sb.append(c);
			}

		}

		if ((retVal = sb.toString()).isEmpty()) {
			return null;
		}
		return retVal;
	}

}
