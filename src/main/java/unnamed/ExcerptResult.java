package unnamed;

import java.io.File;

/**
 * A search hit: the list entry of a cached page plus its local copy, its excerpt and the text
 * lengths that {@link ExcerptFilter} counts.
 */
public final class ExcerptResult extends ListEntry {

	/** the page's copy under the surf set's cache, when it is there */
	public File localFile;

	/** the excerpt, html for a page and plain text for a text file */
	public String excerpt;

	/** length of the page's text */
	public int textLength;

	/** length of the text taken into the excerpt */
	public int highlightLength;

	/**
	 * The excerpt, the local file and both lengths stay null or 0 until assigned.
	 */
	public ExcerptResult(TimestampedRequest request) {
		super(request);
	}
}
