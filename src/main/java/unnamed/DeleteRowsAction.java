package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to delete the selected rows
 */
final class DeleteRowsAction extends AbstractAction {

	/**
	 * The panel containing the table
	 */
	private ResultTablePanel owner;

	/**
	 * Creates an action to the black or white URL filters table
	 * 
	 * @param owner  The panel containing the table
	 * @param name  The action name
	 */
	DeleteRowsAction(ResultTablePanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	/**
	 * Called when the action is selected. Transfer control to the table panel.
	 * 
	 * @param event  The event
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {

		// Stop the edit
		if (owner.table.isEditing()) {
			// Editing is stopped before rows are removed so the editor is not left bound to a
			// deleted row.
			owner.table.getCellEditor().stopCellEditing();
			owner.table.removeEditor();
		}

		// Delete all selected rows in model
		int[] rows;
		if ((rows = owner.table.getSelectedRows()) != null && rows.length > 0) {
			owner.model.removeRows(rows);

			// Select the row following the deleted ones, or the last row
			int count;
			if ((count = owner.model.getRowCount()) > 0) {
				// The index of the first row after the deleted block, assuming the selection is
				// contiguous: deleting rows 3..5 leaves the next row at index 3 (5 - 3 + 1).
				int last = rows[rows.length - 1] - rows.length + 1;
				// When the deleted block was at the end, the row index is clamped to the new last
				// row.
				owner.table.setRowSelectionInterval(last < count ? last : count - 1, last < count ? last : count - 1);
			}
		}
	}

}
