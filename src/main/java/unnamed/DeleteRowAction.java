package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes the selected login rows and keeps one nearby row selected.
 */
final class DeleteRowAction extends AbstractAction {
	private SearchFrame owner;

	DeleteRowAction(SearchFrame owner, String name) {
		super(name);

		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		int[] rows;
		int rowCount;

		// Commits any open edit first, so it cannot write into a row that is being removed.
		if (owner.cookieTable.isEditing()) {
			owner.cookieTable.getCellEditor().stopCellEditing();
			owner.cookieTable.removeEditor();
		}
		if ((rows = this.owner.cookieTable.getSelectedRows()) == null || rows.length <= 0) return;
		owner.cookieModel.removeRows(rows);
		if ((rowCount = owner.cookieModel.getRowCount()) > 0) {
			// Selects the row that now sits where the deleted block began, or the last row.
			rows[0] = rows[rows.length - 1] - rows.length + 1;
			// Example: deleting rows 2 to 4 of 5 leaves 2 rows; 4 - 3 + 1 = 2 is past the end, so
			// row 1 is chosen.
			if (rows[0] >= rowCount) rows[0] = rowCount - 1;
			this.owner.cookieTable.setRowSelectionInterval(rows[0], rows[0]);
		}
	}
}
