package unnamed;

/**
 * {@link HtmlWriter} without an output buffer that still shows the parts
 * matched by the given URL rules, marked with the 's' class.
 */
public final class UrlLabeler extends HtmlWriter {
	public UrlLabeler(UrlRule[] filters) {
		// With no buffer, only methods that take or return their own builder are usable.
		super(null, filters, true);
	}
}
