package unnamed;

import java.util.List;

/**
 * Wraps the filter for an item queue with a list of optional filters
 */
public final class ItemGroupTree {
	
	/**
	 * The default filter associated with the queue
	 */
	public UrlFilter root;

	/**
	 * The list of additional filters associated with the queue
	 */
	public List groups = null;
    
	/**
	 * Creates a filter group with a root filter
	 * 
	 * @param root  The default filter associated with the queue
	 */
	public ItemGroupTree(UrlFilter root) {
		this.root = root;
	}
	
	/**
	 * Returns the first optional filter with a rule matching the item, or the root filter.
	 * 
	 * @param item  A queue item
	 * @return the filter
	 */
	public final UrlFilter findItem(Download item) {
		if (groups != null) {
			for (Object o : groups) {
				UrlFilter f = (UrlFilter) o;
				UrlFilter filter = f;
				Download download = item;
				UrlFilter test = f;

				// A group with a null matchRules array throws here; an empty array matches
				// nothing.
				for (int i = test.matchRules.length; i-- > 0; ) {
					RequestCondition c = test.matchRules[i];
					boolean result = false;

					// All five tests must pass before a rule counts as a match.
					if (c.matches(download.url)
							&& c.matchesPath(download.path)
							&& c.matchesBaseName(download.baseName)
							&& c.matchesExtension(download.extension)
							&& c.matchesQuery(download.query)) {
								result = true;
					}

					if (result) {
						return filter;
					}
				}
			}
		}
		// The root is returned when groups is null or when no rule in any group matches.
		return root;
	}
	
	/**
	 * Refreshes the rules for all filters
	 */
	public final void refresh() {
		// The root is compiled first, followed by each group in list order.
		root.compile();

		if (groups != null) {
			groups.forEach((filter) -> { ((UrlFilter) filter).compile(); });
		}
	}
}
