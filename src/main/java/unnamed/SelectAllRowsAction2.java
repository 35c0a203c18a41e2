/*
 * Ends any rule table edit, then selects every row of the rule model.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllRowsAction2 extends AbstractAction {
	private SearchFrame owner;

	SelectAllRowsAction2(SearchFrame owner, String name) {
		super(name);
		
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Stopping the editor first commits its value before the selection changes.
		if (owner.ruleTable.isEditing()) {
			owner.ruleTable.getCellEditor().stopCellEditing();
			owner.ruleTable.removeEditor();
		}
		this.owner.ruleTable.setRowSelectionInterval(0, owner.ruleModel.getRowCount() - 1);
	}
}
