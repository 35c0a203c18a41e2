/*
 * Recomputes which rules are in effect after every change to the rule model. All rows are marked
 * dirty first. The allowing rules from filterRules(1) that no rejecting rule from filterRules(2)
 * covers are kept, followed by every rejecting rule. Each kept rule that is itself a model row has
 * its mark cleared, and the table is repainted so the marks show.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableModelSyncListener implements TableModelListener {

	private SearchFrame owner;
	
	TableModelSyncListener(SearchFrame owner) {
		super();

		this.owner = owner;
	}

	@Override
	public final void tableChanged(TableModelEvent event) {

		ArchivalFilter[] whiteRules;
		ArchivalFilter[] blackRules;

		//
		// Mark every rule dirty; the rules that stay in effect are cleared below.
		//

		for (ArchivalFilter rule : (List<ArchivalFilter>) this.owner.ruleModel.getRows()) rule.dirty = true;

		//
		// Drop the allowing rules covered by a rejecting rule, then append the rejecting rules.
		//

		whiteRules = owner.filterRules(1);
		blackRules = owner.filterRules(2);
		// With no allowing rules the result is the rejecting rules alone, which may also be null.
		if (whiteRules == null) whiteRules = blackRules;
		else if (blackRules != null) {

			boolean reduced;
			List<UrlPattern> surrogates;
			int index;

			// The list holds the allowing rules in reverse array order, and the kept ones stay
			// reversed in the final array.
			for (surrogates = new ArrayList<UrlPattern>(whiteRules.length), index = whiteRules.length; index-- != 0;) surrogates.add(whiteRules[index]);
			// A pass stops at the first rejecting rule that removed entries, and passes repeat
			// until one removes nothing. For example, one rule covering two of three allowing
			// rules removes both in the first pass, and the second pass ends the loop.
			do {
				for (reduced = false, index = blackRules.length; index-- > 0;) {
					Iterator<UrlPattern> iterator;
					UrlPattern rule;

					for (rule = blackRules[index], iterator = surrogates.iterator(), reduced = false; iterator.hasNext();) {
						if (rule.covers((UrlPattern)iterator.next())) {
							iterator.remove();

							//
							// Scan again with the reduced list.
							//

							reduced = true;
						}
					}
					if (reduced) break;
				}
			}
			while (reduced);
			if (!surrogates.isEmpty()) {
				SimpleUrlRule[] surrogateArray;
				ArchivalFilter[] combinedArray;

				// The array is typed SimpleUrlRule, so every kept allowing rule must be one for
				// toArray to succeed.
				surrogateArray = new SimpleUrlRule[surrogates.size()];
				surrogates.toArray(surrogateArray);
				combinedArray = new ArchivalFilter[surrogateArray.length + blackRules.length];
				System.arraycopy(surrogateArray, 0, combinedArray, 0, surrogateArray.length);
				System.arraycopy(blackRules, 0, combinedArray, surrogateArray.length, blackRules.length);
				whiteRules = combinedArray;
			} else whiteRules = blackRules;
		}
		// Rules are matched to model rows by reference, so only the very same object has its dirty
		// mark cleared.
		if ((blackRules = whiteRules) != null) {
			for (int i = blackRules.length; i-- > 0;) {
				UrlPattern rule;

				for (ArchivalFilter entry : (List<ArchivalFilter>) owner.ruleModel.getRows()) {
					if (blackRules[i] == entry) {
						rule = blackRules[i];
						rule.dirty = false;
						break;
					}
				}
			}
		}
		this.owner.ruleTable.repaint();
	}
}
