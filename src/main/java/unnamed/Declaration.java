/*
 * Node for <? ?> and <! > markup other than comments, whose content leaves out the outer angle
 * brackets that writeTo adds back.
 */
package unnamed;

import java.util.StringTokenizer;

public final class Declaration
implements HtmlNode {

	public Declaration(final String s) {
		content = s;
	}

	public final int getLevel() {
		return 6;
	}

	public final boolean isEnabled(final int i) {
		return i == 6 ? true : false;
	}

	public final void writeTo(final StringBuilder sb) {
		sb.append('<').append(content).append('>');
	}

	public final void appendHeader(final StringBuilder sb) {
		final StringTokenizer st;
		String s;

		sb.append("&lt;<i class='doc'>");
		// As in Comment, only the angle brackets are escaped; the content goes out in an italic
		// span of class doc, between an escaped < and an escaped >.
		for (st = new StringTokenizer(content, "<>", true); st.hasMoreElements(); ) {
			if ("<".equals((s = st.nextToken()))) sb.append("&lt;");
			else if (">".equals(s)) sb.append("&gt;");
			else sb.append(s);
		}
		sb.append("</i>&gt;\n");
	}

	public final String toString() {
		return null;
	}

	private String content;
}
