/*
 * Adds a new ArchivalFilter with a null argument at the selected rule table row, then selects that
 * row and starts editing it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InsertRowAction extends AbstractAction {
	private SearchFrame owner;

	InsertRowAction(SearchFrame owner, String name) {
		super(name);
		
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		int row;

		row = this.owner.ruleTable.getSelectedRow();
		owner.ruleModel.setValueAt(new ArchivalFilter(null), row, -1);
		// With no selection the new rule is taken to be the last row.
		if (row == -1) row = owner.ruleModel.getRowCount() - 1;
		this.owner.ruleTable.setRowSelectionInterval(row, row);
		this.owner.ruleTable.editCellAt(row, this.owner.ruleTable.getSelectedColumn());
	}
}
