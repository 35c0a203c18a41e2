/*
 * Opening-tag node that keeps its name and tag id through NamedTag, plus an ordered attribute list
 * created lazily, a parent link and an indent built from that link. Attribute lookups scan from
 * the last entry backward, so a later duplicate wins, and setAttribute collapses duplicates to a
 * single entry. writeTo writes the tag back as markup, while appendHeader renders an escaped,
 * indented display form. In both outputs selfClosing adds " /" before the closing bracket.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.function.Consumer;

public final class Element2
extends NamedTag
implements Iterable {

	public Element2(final String s) {
		super(s);
	}

	public final int getLevel() {
		return 1;
	}

	public final boolean isEnabled(final int i) {
		return i == 1 ? true : false;
	}

	/**
	 * Each level adds one space to the parent's indent, so a root given null gets "" and its
	 * grandchild gets two spaces.
	 */
	public final void setParent(final Element2 element2i) {
		parent = element2i;
		indent = (parent == null) ? "" : parent.indent + ' ';
	}

	/**
	 * Walks from the end: the last attribute with this name takes the new value and each earlier
	 * one with that name is removed; with no match the pair is appended. The name must be
	 * lowercase to match.
	 */
	public final void setAttribute(final String name, final String value) {
		int i = (attributes == null) ? 0 : attributes.size();
		i: {
			for (; i-- > 0; ) {
				if (((Attribute) attributes.get(i)).matchesName(name)) {
					((Attribute) attributes.get(i)).value = value;
					while (i-- > 0) if (((Attribute) attributes.get(i)).matchesName(name)) attributes.remove(i);
					break i;
				}
			}
			addAttribute(name, value);
		}
	}

	public final Attribute addAttribute(final String s, final String s1) {
		if (attributes == null) attributes = new ArrayList();
		final Attribute a;
		attributes.add(a = new Attribute(s, s1));
		return a;
	}

	public final void removeAttribute(final String s) {
		int i;

		if (attributes != null) {
			for (i = attributes.size(); i-- > 0; ) {
				if (((Attribute) attributes.get(i)).matchesName(s)) attributes.remove(i);
			}
		}
	}

	public final Attribute findAttribute(final String name) {
		int i;

		if (attributes != null) {
			for (i = attributes.size(); i-- > 0; ) {
				if (((Attribute) attributes.get(i)).matchesName(name)) return (Attribute) attributes.get(i);
			}
		}
		return null;
	}

	public final String getAttributeValue(final String s) {
		int i;

		if (attributes != null) {
			for (i = attributes.size(); i-- > 0; ) {
				if (((Attribute) attributes.get(i)).matchesName(s)) return ((Attribute) attributes.get(i)).value;
			}
		}
		return null;
	}

	public final Iterator iterator() {
		// With no attributes, a single shared empty iterator is returned, so no list is created.
		return attributes == null ? (Iterator) EMPTY_ITERATOR : attributes.iterator();
	}

	/**
	 * v is compared with the lowercased value, so it must be given in lowercase; an attribute
	 * without a value never matches.
	 */
	public final boolean hasAttributeValue(final String name, final String v) {
		if (attributes != null) {
			for (int i = attributes.size(); i-- > 0; ) {
				if (((Attribute) attributes.get(i)).matchesName(name)
				&& v.equals((((Attribute) attributes.get(i)).value != null)
				? ((Attribute) attributes.get(i)).value.toLowerCase() : null))
				{
					return true;
				}
			}
		}
		return false;
	}

	public final void writeTo(final StringBuilder sb) {
		sb.append('<').append(name);

		if (attributes != null) {
			attributes.forEach((Consumer<Attribute>) (attr) -> { sb.append(' ').append(attr.name);
				if (attr.value != null) {
					// A value containing a double quote is wrapped in single quotes, so a"b is
					// written as 'a"b'; any other value is wrapped in double quotes.
					final char quote = (attr.value.indexOf('"') != -1) ? '\'' : '"';
					sb.append('=').append(quote).append(attr.value).append(quote); }});
		}

		if (selfClosing) sb.append(" /");
		sb.append('>');
	}

	/**
	 * Only < and > in values are escaped; the element name and attribute names are written as they
	 * are.
	 */
	public final void appendHeader(final StringBuilder sb) {
		char quote;
		sb.append(indent).append("&lt;<b>").append(name).append("</b>");

		if (attributes == null) {
			if (selfClosing) sb.append(" /");
			sb.append("&gt;\n");
			return;
		}

		for (final Iterator i = attributes.iterator(); i.hasNext(); ) {
			final Attribute attr = (Attribute) i.next();
			sb.append(" <s>").append(attr.name).append("</s>");

			if (attr.value != null) {
				quote = (attr.value.indexOf('"') != -1) ? '\'' : '"';
				sb.append('=').append(quote).append("<u>");

				final StringTokenizer st = new StringTokenizer(attr.value, "<>", true);
				while (st.hasMoreElements()) {
					final String s;
					if ("<".equals((s = st.nextToken()))) sb.append("&lt;");
					else if (">".equals(s)) sb.append("&gt;");
					else sb.append(s);
				}
				sb.append("</u>").append(quote);
			}
		}

		if (selfClosing) sb.append(" /");
		sb.append("&gt;\n");
	}

	public final String toString() {
		return null;
	}

	private static final Iterator EMPTY_ITERATOR = new EmptyIterator();

	/**
	 * Created by the first addAttribute; null means the element has no attributes.
	 */
	private List attributes = null;

	public Element2 parent = null;

	public boolean selfClosing = false;
	public boolean ignoreSpace = false;

	public String indent = null;
}
