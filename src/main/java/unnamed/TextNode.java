/*
 * Text run between tags. The parser extends the last run with appendText so adjacent text merges,
 * and both writers emit the text unescaped.
 */
package unnamed;

public final class TextNode
implements HtmlNode {

	public TextNode(final String s) {
		text = s;
	}

	public final String toString() {
		return text;
	}

	public final void appendText(final String s) {
		text = text + s;
	}

	public final int getLevel() {
		return 3;
	}

	public final boolean isEnabled(final int i) {
		return i == 3 ? true : false;
	}

	public final void writeTo(final StringBuilder sb) {
		sb.append(text);
	}

	public final void appendHeader(final StringBuilder sb) {
		sb.append(text);
	}

	private String text;
}
