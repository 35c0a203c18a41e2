package unnamed;

/**
 * A node of the flat list HtmlParser makes from a page. The level tells the kind: 1 element,
 * 2 closing tag, 3 text, 4 comment, 5 script or style body, 6 declaration.
 */
public interface HtmlNode {

	/** Returns the kind of node, 1 to 6. */
	int getLevel();

	/** Returns whether the node is of the given kind. */
	boolean isEnabled(int level);

	/** Writes the node back as HTML. */
	void writeTo(StringBuilder sb);

	/** Writes the node as escaped HTML for the source view. */
	void appendHeader(StringBuilder sb);
}
