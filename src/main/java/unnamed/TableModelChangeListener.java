package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This class informs the parent controller that the data model has been modified.
 */
final class TableModelChangeListener implements TableModelListener {

	/**
	 * The panel containing the table
	 */
	private ResultTablePanel owner;


	/**
	 * Constructs a listener
	 * 
	 * @param owner  The panel containing the table
	 */
	TableModelChangeListener(ResultTablePanel owner) {
		this.owner = owner;
	}

	/**
	 * Called when the data model is changed. Recompiles the black and white lists
	 * then notifies the host.
	 * 
	 * @param event  The table model event
	 */
	@Override
	public final void tableChanged(TableModelEvent event) {

		// Mark all rules whose action is not zero
		for (RequestCondition condition : (List<RequestCondition>) owner.model.getRows()) {
			condition.dirty = condition.action != 0;
		}

		// Recompile the white and black lists of the filter
		UrlFilter filter = owner.source;
		// Action 1 selects the white rules and action 2 the black rules.
		filter.whiteRules = filter.filterByType(1);
		filter.blackRules = filter.filterByType(2);
		RequestCondition[] rules = null;

		// Without a white list, use the black list alone
		if (filter.whiteRules == null) {
			rules = filter.blackRules;
		} else if (filter.blackRules == null) {
			rules = filter.whiteRules;
		} else {

			// Create a list
			List list = new ArrayList(filter.whiteRules.length);

			// Loop over the allowed conditions in white list
			for (int i2 = filter.whiteRules.length ; i2-- > 0; ) {
				list.add(filter.whiteRules[i2]);
			}

			// Loop over the disallowed conditions in black list
			for (int i2 = filter.blackRules.length ; i2-- > 0; ) {
				RequestCondition b = filter.blackRules[i2];

				// Loop over the allowed conditions in white list
				for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
					RequestCondition w = (RequestCondition) iterator.next();
	
					// If the black rule covers the white rule, remove white rule
					if (b.covers(w)) {
						iterator.remove();
					}
				}
			}

			// If all white rules were removed, return black list; otherwise combine white and black
			if (list.isEmpty()) {
				rules = filter.blackRules;
				// When every white rule is covered, whiteRules becomes null and only the black
				// list is used.
				filter.whiteRules = (RequestCondition[]) null;
			} else {
				filter.whiteRules = (RequestCondition[]) new RequestCondition[list.size()];
				list.toArray(filter.whiteRules);

				// Merge white and black lists
				rules = new RequestCondition[filter.whiteRules.length + filter.blackRules.length];
				System.arraycopy(filter.whiteRules, 0, rules, 0, filter.whiteRules.length);
				System.arraycopy(filter.blackRules, 0, rules, filter.whiteRules.length, filter.blackRules.length);
			}
		}

		// Unmark all compiled rules that are rows of the model
		if (rules != null) {
			for (int i2 = rules.length ; i2-- > 0; ) {
				UrlPattern condition = rules[i2];

				for (RequestCondition m : (List<RequestCondition>) owner.model.getRows()) {
					// Compared by identity, because only the same objects held as model rows are
					// unmarked.
					if (condition == m) {
						condition.dirty = false;
						break;
					}
				}
			}
		}

		// Notify the host that the filter has changed
		owner.host.init2();
	}
}
