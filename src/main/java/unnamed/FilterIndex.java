package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FilterIndex {

	/**
	 * Stays null unless AppFeatures.e is set, so callers must check before use.
	 */
	public static final FilterIndex INSTANCE = !AppFeatures.e ? null : new FilterIndex();
	
	public List entries;
	// URL rule eligibility lists
	public SimpleUrlRule[] includeRules;
	public SimpleUrlRule[] excludeRules;


	public FilterIndex() {
	
		entries = new ArrayList(100);
	
	}

	/**
	 * Collects the parameters of all entries matching the domain, host and path of the given URL
	 * @param url The URL to match
	 * @return The collected parameters
	 */
	public final String collectMatches(final Url url) {
	
		String domain = url.domain;
		String hostPort = url.hostPort;
		String path = url.getPath();

		final StringBuilder result = new StringBuilder(50);
		final List entriesFinal = this.entries;
		
		FilterEntry entry;
		boolean match;
		
		for (Object item: entriesFinal) {
		
			entry = (FilterEntry)item;
				
			// Host must equal the domain exactly, while hostPort only needs to end with the suffix
			// and the path to start with the prefix.
			match = domain.equals(entry.host) && hostPort.endsWith(entry.suffix) && path.startsWith(entry.prefix);

			if (match) {
		
				entry.appendParams(result);

			}
			
		}
	
		// Results from several matching entries are joined with "; " and the result ends with the
		// delimiter; it is empty if nothing matched.
		return result.toString();
	
	}

}
