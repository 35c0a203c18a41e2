/*
 * Splits an HTML string in one left-to-right pass into a flat array of nodes: text, opening tags
 * with their attributes, closing tags, comments, declarations and raw script or style bodies. No
 * tree is built; closing tags become separate nodes, and nesting is not checked. The result is
 * stored in nodes, which getText and getHtml read, so parse must run before them. The working list
 * is reused and cleared on every call. A meta content-type tag can set the inherited charset if
 * none is set yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HtmlParser
extends ParserBase {

	private List nodeList = new ArrayList<HtmlNode>(1000);

	public final HtmlNode[] parse(final String s) {

		final int max = s.length();
		inputLength = max;
		final List nodes = nodeList;
		nodes.clear();

		// closing tag ("/pre", "/textarea") that ends a raw text block
		String rawTag = null;
		// Nonzero inside pre or textarea, where a '<' counts as text unless the raw closing tag
		// follows it.
		int rawTagState = 0;
		int rawTagLength = 0;
		int i = 0;
		int start = 0, end = 0, size;
		char c;
		HtmlNode lastNode;
		StringBuilder sb;

		while (i < max) {

			// Text run up to the next '<' that may start markup. A run that follows a TextNode is
			// merged into it, so text split by a literal '<' stays in one node.
			if (i < max && (s.charAt(i) != '<'
			|| rawTagState != 0 && i + rawTagLength < max
			&& !rawTag.equals(s.substring(i + 1, i + rawTagLength + 1).toLowerCase())))
			{
				start = i;
				end = i;
				while (i < max && (s.charAt(i++) != '<'
				|| rawTagState != 0 && i + rawTagLength < max
				&& !rawTag.equals(s.substring(i, i + rawTagLength).toLowerCase()))) end++;

				if ((size = nodes.size()) > 0
				&& (lastNode = (HtmlNode) nodes.get(size - 1)).isEnabled(3)) {
					((TextNode) lastNode).appendText(s.substring(start, end));
				}
				else {
					nodes.add(new TextNode(s.substring(start, end)));
				}
			}
			else i++;

			// Both branches above leave i just past the '<', so c below is the character after it.
			if (i < max) {
				ClosingTag closing;

				if ((c = s.charAt(i++)) == '/') {
					start = i;
					end = i;
					while (i < max && (c = s.charAt(i++)) > ' ' && c != '>') end++;
					closing = new ClosingTag(s.substring(start, end));
					rawTagState = 0;
					nodes.add(closing);
					if (c <= ' ') while (i < max && s.charAt(i++) != '>');
				}
				else if (i < max && c == '?') {
					// The content keeps the leading and trailing '?', so <?xml v?> yields ?xml v?,
					// which Declaration writes back inside its angle brackets.
					end = s.indexOf("?>", i + 1);
					sb = new StringBuilder(100);
					if (end != -1) {
						sb.append(s.substring(i - 1, end + 1));
						i = end + 2;
					}
					else {
						sb.append(c);
						while (i < max && (c = s.charAt(i++)) != '?') sb.append(c);
						sb.append(c);
						while (i < max && s.charAt(i++) != '>');
					}
					nodes.add(new Declaration(sb.toString()));
				}
				else if (i < max && c == '!') {
					c = s.charAt(i);
					// The comment end falls back from --> to ->, then to a bare '>', and finally
					// to the end of input; the stored text excludes the markers.
					if (i + 4 < max && c == '-' && s.charAt(i + 1) == '-') {
						if ((end = s.indexOf("-->", i + 2)) != -1) {
							nodes.add(new Comment(s.substring(i + 2, end)));
							i = end + 3;
						}
						else if ((end = s.indexOf("->", i + 2)) != -1) {
							nodes.add(new Comment(s.substring(i + 2, end)));
							i = end + 2;
						}
						else if ((end = s.indexOf(62, i + 2)) != -1) {
							nodes.add(new Comment(s.substring(i + 2, end)));
							i = end + 1;
						}
						else {
							nodes.add(new Comment(s.substring(i + 2)));
							i = max;
						}
					}
					else if (c == '-') {
						while (i < max && s.charAt(i++) == '-');
						start = i;
						end = i;
						while (i < max && s.charAt(i++) != '>') end++;
						nodes.add(new Comment(s.substring(start, end)));
					}
					else {
						// Any other <! form, such as <!DOCTYPE html>, becomes a Declaration
						// holding !DOCTYPE html.
						sb = new StringBuilder(100).append('!');
						while (i < max && (c = s.charAt(i++)) != '>') sb.append(c);
						nodes.add(new Declaration(sb.toString()));
					}
				}
				else if (c == '<' || c <= ' ') {
					if ((size = nodes.size()) > 0
					&& (lastNode = (HtmlNode) nodes.get(size - 1)).isEnabled(3)) {
						((TextNode) lastNode).appendText("<");
					}
					else {
						nodes.add(new TextNode("<"));
					}
					i--;
				}
				else {
					// The name's first character is c itself, hence start = i - 1. After the loop,
					// c holds the character that ended the name, and that character is already
					// consumed.
					start = i - 1;
					end = start;
					do end++;
					while (i < max && (c = s.charAt(i++)) > ' ' && c != '/' && c != '>' && c != '<');

					final Element2 element = new Element2(s.substring(start, end));
					nodes.add(element);

					// In the tag table, ids 21 and 24 are pre and textarea, so their content stays
					// text until the matching closing tag, compared in lowercase.
					if (element.isTag(21) || element.isTag(24)) {
						rawTagState = 1;
						rawTagLength = (rawTag = new StringBuilder("/").append(element.name.toLowerCase()).toString()).length();
					}

					if (c <= ' ') while (i < max && (c = s.charAt(i++)) <= ' ');

					// Each pass reads one attribute; the loop ends on a '/', '>' or '<' found
					// where a name would start.
					for (; i < max && c != '/' && c != '>' && c != '<'; ) {

						start = i - 1;
						end = start;
						do end++;
						while (i < max && (c = s.charAt(i++)) > ' ' && c != '=' && c != '/' && c != '>' && c != '<');
						final String attrName = s.substring(start, end);
						if (c <= ' ') while (i < max && (c = s.charAt(i++)) <= ' ');

						if (c == '=') {
							while (i < max && (c = s.charAt(i++)) <= ' ');
							if (c == '>') {
								element.addAttribute(attrName, null);
								continue;
							}

							start = i;
							end = i;

							if (c == '\'' || c == '"') {
								final char quote = c;
								while (i < max && (c = s.charAt(i++)) != quote) end++;
								while (i < max && (c = s.charAt(i++)) <= ' ');
							}
							else {
								// An unquoted value starts at c and ends only at whitespace or
								// '>', so a '/' belongs to the value: <a href=x/> gets href x/ and
								// is not self-closing.
								start--;
								while (i < max && (c = s.charAt(i++)) > ' ' && c != '>') end++;
								if (c <= ' ') while (i < max && (c = s.charAt(i++)) <= ' ');
							}

							element.addAttribute(attrName, s.substring(start, end));
						}
						else {
							// With no '=', the attribute gets a null value, and c already holds
							// the next name's first character.
							element.addAttribute(attrName, null);
						}
					} // End - attribute loop

					final boolean hasBody;
					if (c == '/') {
						hasBody = false;
						element.selfClosing = true;
						while (i < max && s.charAt(i++) != '>');
					}
					else {
						// For an unclosed tag followed by '<', stepping back lets the main loop
						// parse that next tag.
						if (c == '<') i--;
						hasBody = true;
					}

					// Id 19 is meta. For content "text/html; charset=utf-8", the ';' is at 9 and
					// the '=' search starts at 17, finding it at 18, so setCharset gets "utf-8".
					if (element.isTag(19)) {
						final String content;
						if (charset == null
						&& element.hasAttributeValue("http-equiv", "content-type")
						&& (content = element.getAttributeValue("content")) != null) {
							end = content.indexOf(';');
							if (end != -1
							&& (end = content.indexOf('=', end + 1 + "charset".length())) != -1) {
								setCharset(content.substring(end + 1));
							}
						}
					}
					else if (hasBody && (element.isTag(22) || element.isTag(23))) {

						// start is fixed before the skip, so a wrapping <!-- --> stays in the
						// body, but the close search begins after it, and a closing tag inside the
						// comment does not end the body.
						start = i;
						// skip leading whitespace and comment markers around the body
						while (true) {
							if (i < max && s.charAt(i) <= ' ') {
								i++;
								continue;
							}
							if (i + 4 >= max || s.indexOf("<!--", i) != i
							|| (end = s.indexOf("-->", i + 4)) == -1) break;
							i = end + 3;
						}

						final String closeName = element.name.toLowerCase();
						// scan up to the matching closing tag
						while (true) {
							if (i < max && s.charAt(i++) != '<') continue;
							if (i == max) break;
							// A match needs '/' right after '<', a '>' within 12 characters, and a
							// trimmed lowercase name that starts with the element's name. i--
							// leaves the '<' for the main loop to parse as a closing tag.
							if (s.charAt(i) == '/'
							&& (end = s.indexOf(62, i)) != -1
							&& end <= i + 12
							&& s.substring(i + 1, end).toLowerCase().trim().startsWith(closeName)) {
								i--;
								break;
							}
						}
						// An empty body adds no node; with no closing tag, the body runs to the
						// end of input.
						if (start < i) nodes.add(new ScriptNode(element.tagId, s.substring(start, i)));
					}
				} // End - tag name
			} // End - subsequent char
		} // End - text main loop

		this.nodes = new HtmlNode[nodes.size()];
		nodes.toArray(this.nodes);
		return this.nodes;
	}

	/**
	 * Only text nodes are written, each followed by one space, so text runs split by tags come out
	 * separated.
	 */
	public String getText() {
		final StringBuilder sb =
		new StringBuilder(inputLength);
		int i, max;
		HtmlNode node;

		if (nodes != null) {
			for (i = 0, max = nodes.length; i < max; i++) {
				if ((node = nodes[i]).isEnabled(3)) {
					node.writeTo(sb);
					sb.append(' ');
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Writes every node back in order; attribute quoting can differ from the input, because
	 * Element2 chooses the quotes.
	 */
	public String getHtml() {
		if (nodes == null) return "";

		final int max = nodes.length;
		final StringBuilder sb =
		new StringBuilder(inputLength + max + max);

		for (int i = 0; i < max; i++) nodes[i].writeTo(sb);
		return sb.toString();
	}

	public String toString() {
		return null;
	}

	public HtmlNode[] nodes;
	protected int inputLength;
}
