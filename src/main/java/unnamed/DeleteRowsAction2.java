/*
 * Deletes the selected rule table rows, then selects the row that now sits where the deleted block
 * ended.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteRowsAction2 extends AbstractAction {
	private SearchFrame owner;

	DeleteRowsAction2(SearchFrame owner, String name) {
		super(name);
		
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		int[] rows;
		int rowCount;

		// A live editor is stopped first, which commits its value before the row indices shift.
		if (owner.ruleTable.isEditing()) {
			owner.ruleTable.getCellEditor().stopCellEditing();
			owner.ruleTable.removeEditor();
		}
		if ((rows = this.owner.ruleTable.getSelectedRows()) == null || rows.length <= 0) return;
		owner.ruleModel.removeRows(rows);
		if ((rowCount = owner.ruleModel.getRowCount()) > 0) {
			// The row after the last deleted one moves up by the number of rows removed. For
			// example, {1,5} gives 5-2+1=4, and a result past the end falls back to the last row.
			rows[0] = rows[rows.length - 1] - rows.length + 1;
			this.owner.ruleTable.setRowSelectionInterval(rows[0] >= rowCount ? rowCount - 1 : rows[0], rows[0] >= rowCount ? rowCount - 1 : rows[0]);
		}
	}
}
