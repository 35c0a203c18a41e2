package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * <p>Title: ArchivalFilterList</p>
 * <p>Description: Maintains the filter exception rules as a singleton instance.</p>
 */
public final class ArchivalFilterList extends RuleRegistry {

	/**
	 * Singleton instance of the ArchivalFilterList class
	 */
	public static final ArchivalFilterList INSTANCE = new ArchivalFilterList();


	/**
	 * Private constructor to prevent instantiation of this class
	 */
	private ArchivalFilterList() {

	}

	/**
	 * Combines the rules of action 2 with the exact rules of action 1, dropping any rule of action 1
	 * that a rule of action 2 covers
	 * @param rules The list of filter exceptions to remove redundant rules from
	 * @return The combined list, or null if the given list is null or empty
	 */
	@Override
	public final List removeRedundant(final List rules) {
	
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if (rules == null || rules.isEmpty()) {
		
			return null;
			
		}
	
		// Action 2 keeps exact and inexact rules, while action 1 keeps only exact ones; see
		// selectByType.
		final List exactExceptions = selectByType(rules, 2);
		final List nonExceptions = selectByType(rules, 1);
		
		// If there are no rules of action 1, return the rules of action 2
		if (nonExceptions.isEmpty()) {
		
			// This list can be empty here, unlike the null returned for empty input.
			return exactExceptions;
			
		}
	
		// Each remaining action 2 rule removes every action 1 rule it covers; action 1 rules never
		// remove action 2 rules.
		if (!exactExceptions.isEmpty()) {
			
			// Remove the rules of action 1 that are covered by a rule of action 2
			exactExceptions.forEach((Consumer<ArchivalFilter>) exactRule -> {
			// A fresh iterator for each action 2 rule, so the next rule only sees what earlier
			// rules left.
			Iterator iter = nonExceptions.iterator();
			UrlPattern anyRule;
			
			while (iter.hasNext()) {
			
				anyRule = (UrlPattern)iter.next();
				
				if (exactRule.covers(anyRule)) {
					
					// Removing through the iterator keeps the scan of nonExceptions valid.
					iter.remove();
		
				}
				
			}});

			// Check if we have any rules of action 1 left
			if (!nonExceptions.isEmpty()) {
			
				// Append the remaining rules
				exactExceptions.addAll(nonExceptions);
		
			}
			
			// Action 2 rules come first and the surviving action 1 rules are appended after them.
			return exactExceptions;
				
		}

		// No rules of action 2, but rules of action 1
		return nonExceptions;

	}

	/**
     * Selects the rules of the given action, with rules covered by another selected rule removed
     * @param rules List to select the matching rules from
     * @param type The rule action; for action 2 all matching rules are selected, else only exact ones
     * @return The list containing filtered rules
     */
    private static List selectByType(final List rules, final int type) {

		// Rules pruned of redundant relatives
		final List validFilterRules = new ArrayList(rules.size());


		// Add all valid rules to temporary list
		rules.forEach((Consumer<ArchivalFilter>) filterRule -> {
		
			// Test the rule action
			if (filterRule.matchesAction(type)) {
			
				// Equivalent to type == 2 || isExact(): action 2 accepts every rule, other actions
				// only exact ones.
				if ((type == 2 && !filterRule.isExact()) || filterRule.isExact()) {
				
					validFilterRules.add(filterRule);
				
				}
				
			}	
			
		});
	
		
		// Iterate through the valid filter rules to check for uniqueness
		boolean restart;
		Iterator iter;
		UrlPattern anyPattern;
		
		// Removing through a second iterator invalidates the outer for-each loop, so after any
		// removal the scan breaks and starts over until a full pass removes nothing. This costs
		// quadratic time per pass.
		do {

			// Restart flag
			restart = false;
			
			// Iterate till either we have removed everything that needs to be removed or until the list is empty
			for (Object item: validFilterRules) {
				
				// Reset the iterator
				iter = validFilterRules.iterator();
		
				while (iter.hasNext()) {
		
					// Get any next rule to compare
					anyPattern = (UrlPattern)iter.next();
					
					// Check if we are trying to compare a rule with itself
					if (item == anyPattern) {
					
						// Rules are compared by identity. Of two equal rules that cover each
						// other, the one earlier in the list survives, because the scan restarts
						// after the first removal.
						continue;
						
					}
					
					// Check if the original rule is more inclusive, i.e. covers the rule we're comparing against
					if (((ArchivalFilter)item).covers(anyPattern)) {
					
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


		// Can be empty but never null; removeRedundant tests it with isEmpty.
		return validFilterRules;
		
    }
}
