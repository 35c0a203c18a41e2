package unnamed;

/**
 * <p>Title: SimpleUrlRule</p>
 * <p>Description: URL rule using the matching of the base class.</p>
 */
public class SimpleUrlRule extends UrlPattern {

	/**
	 * Constructor
	 * @param line The text to compile
	 */
	public SimpleUrlRule(final String line) {

		super(line);

	}

	/**
	 * Returns whether this pattern is exact, i.e. has content
	 * @return Whether this pattern is exact
	 */
	@Override
	public boolean isExact() {
	
		// Patterns without content, e.g. built from null, are not exact and so are dropped by
		// removeRedundant.
		return this.hasContent();

	}

	/**
	 * Returns a string representation of this rule
	 * @return A readable string representation of this rule
	 */
	@Override
	public String toString() {

		// The text is also the key removeRedundant uses to merge duplicates.
		return this.getPatternText();

	}

	/**
	 * Creates an empty instance of this rule type
	 */
	@Override
	protected final UrlPattern copyInstance() {

		return new SimpleUrlRule(null);

	}

}
