/*
 * Opens the editor on the rule table cell at the selected row and column.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditCellAction3 extends AbstractAction {

	private SearchFrame owner;
	
	EditCellAction3(SearchFrame owner, String name) {
		super(name);

		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// With no selection both indices are -1, and editCellAt then returns false.
		this.owner.ruleTable.editCellAt(this.owner.ruleTable.getSelectedRow(), this.owner.ruleTable.getSelectedColumn());
	}
}
