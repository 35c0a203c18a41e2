/*
 * Holds the charset found while parsing and normalizes it on the way in.
 */
package unnamed;

public abstract class ParserBase
implements HtmlTags {

	protected String charset;

	protected final void setCharset(String s) {
		if (s != null) {
			char c;
			final int max;
			final StringBuilder sb =
			new StringBuilder(max = s.length());

			// Keeps lowercase letters, digits and '-', lowers capitals, turns '_' into '-' and
			// drops everything else, so ISO_8859_1 becomes iso-8859-1 and then ISO-8859-1. An
			// empty result or null input yields null.
			for (int i = 0; i < max; i++) {
				if ((c = s.charAt(i)) <= 'z'
				&& (c >= 'a' || c <= '9' && c >= '0' || c == '-')) {
					sb.append(c);
					continue;
				}
				if (c >= 'A' && c <= 'Z') sb.append((char) (c + 'a' - 'A'));
				else if (c == '_') sb.append('-');
			}

			s = (sb.length() > 0) ? sb.toString() : null;
			if (s != null) {
				if (s.indexOf("8859-1") != -1
				|| s.indexOf("8559-1") != -1) {
					s = "ISO-8859-1";
				}
				else if (s.indexOf("1252") != -1) {
					s = "windows-1252";
				}
			}
		}
		charset = s;
	}
}
