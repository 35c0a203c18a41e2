package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: AdFilterList</p>
 * <p>Description: Maintains the filter rules for advertising URLs as a singleton instance.</p>
 * <p>The default list is called "default".</p>
 */
public final class AdFilterList extends RuleRegistry {

	/**
	 * Singleton instance of the AdFilterList class
	 */
	public static final AdFilterList INSTANCE = new AdFilterList();


	/**
	 * Private constructor
	 * Prevents instantiation of this class
	 */
	private AdFilterList() {

	}

	public final void load(final boolean truncate) {
	
		// With truncate set, the defaults are saved only if no "default" list existed before the
		// clear; without truncate they are always saved when the map is empty.
		boolean store = true;
		
		if (truncate) {
			
			// Only write to disk if the list has not already been loaded
			if (this.lists.containsKey("default")) {
			
				store = false;
				
			}

			this.lists.clear();
			
		}
	
		// Defaults are added only when no list exists at all, so a registry holding any other list
		// is left untouched.
		if (this.lists.isEmpty()) {
	
			List defaultList = new ArrayList(6);
			
			// Add default rules
			defaultList.add(new SimpleUrlRule("*.*.*/*/ads/*/"));
			defaultList.add(new SimpleUrlRule("*.*.*/*/adsense/*/"));
			defaultList.add(new SimpleUrlRule("*.*.*/*/adserver/*/"));
			defaultList.add(new SimpleUrlRule("ads.*.*"));
			defaultList.add(new SimpleUrlRule("adserver*.*.*"));
			defaultList.add(new SimpleUrlRule("adsrv.*.*"));
	
			this.setList("default", defaultList);
			
			if (store) {
			
				// Save rules
				new FilterStore("config/filter/url/", "URL").save("default", defaultList);
				
			}
	
		}

	}

}
