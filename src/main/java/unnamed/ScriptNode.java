/*
 * Raw body of a script or style element as the parser cut it, with tagId holding the enclosing
 * element's id.
 */
package unnamed;

import java.util.StringTokenizer;

public final class ScriptNode
implements HtmlNode {

	public ScriptNode(final int id, final String s) {
		tagId = id;
		content = s;
	}

	public final int getLevel() {
		return 5;
	}

	public final boolean isEnabled(final int i) {
		return i == 5 ? true : false;
	}

	/**
	 * The body is written unchanged so getHtml reproduces it, while appendHeader escapes only <
	 * and > for display.
	 */
	public final void writeTo(final StringBuilder sb) {
		sb.append(content);
	}

	public final void appendHeader(final StringBuilder sb) {
		final StringTokenizer st;
		String s;

		sb.append("<i class='script'>");
		for (st = new StringTokenizer(content, "<>", true); st.hasMoreElements(); ) {
			if ("<".equals((s = st.nextToken()))) sb.append("&lt;");
			else if (">".equals(s)) sb.append("&gt;");
			else sb.append(s);
		}
		sb.append("</i>\n");
	}

	public final String toString() {
		return content;
	}

	public int tagId;
	private String content;
}
