package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SessionIdRules</p>
 * <p>Description: Maintains the filter rules for session ID parameter names in URLs, keyed on list names.
 * The default list is called "default".</p>
 */
public final class SessionIdRules extends RuleRegistry {

	/**
	 * Singleton instance of the SessionIdRules class
	 */
	public static final SessionIdRules INSTANCE = new SessionIdRules();


	/**
	 * Private constructor prevents instantiation of this class
	 */
	private SessionIdRules() {

	}

	/**
	 * Loads the default session ID rules if no list is present
	 * @param truncate Whether all current lists should be deleted first
	 */
	public final void load(final boolean truncate) {

		// Defaults are written to disk only when truncate did not remove an existing "default"
		// list.
		boolean store = true;
		
		// Truncate lists
	    if (truncate) {
	    
	    	// Only write to disk if the list has not already been loaded
			if (this.lists.containsKey("default")) {
			
				store = false;
				
			}

	     	this.lists.clear();
	     	
	    }
	
	    if (this.lists.isEmpty()) {
	    	
	    	List defaultList = new ArrayList();
	    	
	    	// Common general set
			defaultList.add(new UrlRule(null, 2, "&*random*="));
			defaultList.add(new UrlRule(null, 2, "&*session*="));
			defaultList.add(new UrlRule(null, 2, "&phpsessid="));
			defaultList.add(new UrlRule(null, 2, "&sid="));

			// Common specific set
			defaultList.add(new UrlRule(null, 3, "&sessid="));

			// Common metatag set
			defaultList.add(new UrlRule(null, 6, ";ord="));
			defaultList.add(new UrlRule(null, 6, ";*session*="));
			defaultList.add(new UrlRule(null, 6, ";sid="));
			
	    	// Writes through INSTANCE rather than this; the two are the same object because the
	    	// constructor is private.
	    	INSTANCE.setList("default", defaultList);

	    	if (store) {
	    	
				// Save rules
				new SessionFilterHandler().save("default", defaultList);
				
			}
			
	    }
	
	}

}
