package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds named rule lists in a TreeMap, so list names stay sorted and must not be null.
 */
public abstract class RuleRegistry {

	/**
	 * <list_name>, <rule_List>
	 */
	public Map lists;


	/**
	 * Constructor initializes empty map of lists
	 */
	public RuleRegistry() {

		this.lists = new TreeMap();

	}

	/**
     * Sets the rules for the given list key
     * @param key The key used to identify the rules in the given list
     * @param rules The list of rules to add
     */
	public final void setList(final String key, final List rules) {
		
		// Stores the given list itself, replacing any list already stored under the key.
		this.lists.put(key, rules);
		
	}

	/**
	 * Gets the rules stored in the list identified by the given key
	 * @param key The key used for retrieving the given list
	 * @return The list of rules identified by the given key
	 */
	public final List getList(final String key) {
		
		if (key != null) {
		
			return (List)this.lists.get(key);
		
		}

		return null;
		
	}

	/**
	 * Removes the rule list identified by the given key, if present
	 * @param key The key used to identify the list which is to be deleted
	 */
	public final void removeList(final String key) {
		
		this.lists.remove(key);

	}

	/**
	 * Returns an array of the rules from the given set of list names, with redundant rules removed
	 * @param listNames The list names from which the rules are to be retrieved from
	 * @return An array of URL patterns
	 */
	public final UrlPattern[] getRulesFor(final String[] listNames) {

		if (listNames == null) {
		
			return null;
			
		}
		
		int len;
	
		if ((len = listNames.length) == 0) {
		
			return null;
			
		}
		
	
		// Capacity guess of 20 rules per list name: len*16 + len*4, e.g. 3 names give 60.
		final List result = new ArrayList((len << 4) + (len << 2));

		// <Rule_list>
		List ruleList;
	
		// Lists are gathered from the last name to the first; names with no list are skipped.
		while (len-- > 0) {
		
			if ((ruleList  =(List)this.lists.get(listNames[len])) != null) {
			
				result.addAll(ruleList);
				
			}
			
		}
		
		// Remove redundant rules
		List filteredRules = removeRedundant(result);
	
		if (filteredRules == null) {
		
			return null;
			
		}
		
		// Both null and empty results from removeRedundant return null, never an empty array.
		if ((len = filteredRules.size()) == 0) {
		
			return null;
			
		}
		
		// Initialize the array to the size of the rule list and convert the rules to the array
		final UrlPattern[] array = (UrlPattern[])Array.newInstance(filteredRules.get(0).getClass(), len);
		filteredRules.toArray(array);
	
		return array;

	}

	/**
	 * Returns a list stripped of redundant rules
	 * @param rules The loaded rules
	 * @return The filtered list with no redundant rules, or null if no rules are eligible
	 */
	public List removeRedundant(final List rules) {

		if (rules == null || rules.isEmpty()) {
		
			return null;
			
		}

		// We will need a tree map of strings in order to avoid redundancy
		final Map heapRules = new TreeMap();

		// Add all valid rules to temporary list
		rules.forEach(item -> {
		
			// Keep only exact rules, keyed by their text
			if (((UrlPattern)item).isExact()) {
			
				heapRules.put(item.toString(), item);
				
			}
				
		});
				
		// Instantiate the iterable list of rules to check using the valid filter rules
		final List validRules = new ArrayList(heapRules.size());

		// Populate the validRules list with the contents of the filter rules
		heapRules.values().forEach(item -> validRules.add(item));
		
		// Iterate through the valid filter rules to check for uniqueness
		boolean restart;
		Iterator iter;
		UrlPattern anyPattern;
		
		// Restarts the scan after each removal because the outer for-each cannot continue past a
		// change made through another iterator.
		do {

			// Restart flag
			restart = false;
			
			// Iterate till either we have removed everything that needs to be removed or until the list is empty
			for (Object item: validRules) {
				
				// Reset the iterator
				iter = validRules.iterator();
		
				while (iter.hasNext()) {
		
					// Get any next rule to compare
					anyPattern = (UrlPattern)iter.next();
					
					// Check if we are trying to compare a rule with itself
					if (item == anyPattern) {
					
						continue;
						
					}
					
					// Check if the original rule is more inclusive, i.e. covers the rule we're comparing against
					if (((UrlPattern)item).covers(anyPattern)) {
					
						// Remove the comparison rule
						iter.remove();
						
						// Set the restart flag
						restart = true;
						
					}
					
				}
				
				// Check if we need to restart the loop
				if (restart) {
				
					break;
					
				}
				
			} 
			
		} while(restart);

		// Returns null instead of an empty list when no exact rule survives.
		if (validRules.isEmpty()) {
		
			return null;
			
		}

		return validRules;

	}

}
