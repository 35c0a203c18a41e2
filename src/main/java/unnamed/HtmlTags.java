/*
 * Tag names sorted ascending for NamedTag's binary search; each tag's id is its index plus one.
 */
package unnamed;

public interface HtmlTags {
	static final String[] tagNames = { "!--", "a", "area", "base", "body", "br", "col", "embed", "form", "frame", "head", "hr", "html", "iframe", "img", "input", "layer", "link", "meta", "param", "pre", "script", "style", "textarea", "title" };
	static final int[] tagIds = { 20, 19, 18, 16, 15, 12, 10, 7, 6, 4, 3, 1 };
}
