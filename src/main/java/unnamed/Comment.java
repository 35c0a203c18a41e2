/*
 * HTML comment node holding only the text between the markers: writeTo puts the markers back, and
 * appendHeader shows the comment escaped, in italics, for display.
 */
package unnamed;

import java.util.StringTokenizer;

public final class Comment
implements HtmlNode {

	public Comment(final String s) {
		text = s;
	}

	public final int getLevel() {
		return 4;
	}

	public final boolean isEnabled(final int i) {
		return i == 4 ? true : false;
	}

	public final void writeTo(final StringBuilder sb) {
		sb.append("<!--").append(text).append("-->");
	}

	public final void appendHeader(final StringBuilder sb) {
		final StringTokenizer st;
		String s;

		sb.append("&lt;!--<i class='com'>");
		// Because the delimiters come back as tokens, only < and > become entities; every other
		// character, including &, passes through unchanged.
		for (st = new StringTokenizer(text, "<>", true); st.hasMoreElements(); ) {
			if ("<".equals((s = st.nextToken()))) sb.append("&lt;");
			else if (">".equals(s)) sb.append("&gt;");
			else sb.append(s);
		}

		sb.append("</i>--&gt;\n");
	}

	public final String toString() {
		return null;
	}

	private String text;
}
