/*
 * Base for named tags: setName stores the name and looks it up, ignoring case, in the tag table to
 * set tagId.
 */
package unnamed;

public abstract class NamedTag
implements HtmlNode {

	public NamedTag(final String s) {
		setName(s);
	}

	public final void setName(final String s) {
		int tag, chld, mid, cmp;
		String lower;

		name = s;
		tagId = -1;
		// binary search of the sorted tag name table
		tag = 0;
		chld = HtmlTags.tagNames.length - 1;
		lower = s.toLowerCase();
		do {
			// If the name is not found, tagId stays -1; a match sets index plus one, so "META"
			// matches index 18 and gets 19.
			mid = tag + chld >>> 1;
			if ((cmp = HtmlTags.tagNames[mid].compareTo(lower)) < 0) tag = mid + 1;
			else if (cmp > 0) chld = mid - 1;
			else {
				tagId = mid + 1;
				return;
			}
		} while (tag <= chld);
	}

	public final boolean isTag(final int i) {
		return tagId == i ? true : false;
	}

	public String name = null;
	public int tagId;
}
