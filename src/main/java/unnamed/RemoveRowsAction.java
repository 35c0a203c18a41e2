package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the selected rows of a SetEditorDialog table. An emptied table gets one new entry, as
 * the dialog never shows a set without rows.
 */
final class RemoveRowsAction extends AbstractAction {

	private SetEditorDialog dialog;

	RemoveRowsAction(SetEditorDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (dialog.table.isEditing()) {
			// A running cell edit is committed and its editor removed before rows go away.
			dialog.table.getCellEditor().stopCellEditing();
			dialog.table.removeEditor();
		}
		int[] selected = dialog.table.getSelectedRows();
		if (selected == null || selected.length == 0) {
			return;
		}
		dialog.tableModel.removeRows(selected);
		if (dialog.tableModel.getRowCount() == 0) {
			dialog.tableModel.insertRow(dialog.createEntry(), -1, -1);
		}
		int count = dialog.tableModel.getRowCount();
		// Selects the row that took the first removed row's place, or the last row. For example,
		// removing rows 3 and 4 of 5 selects row 2.
		int row = selected[0] < count ? selected[0] : count - 1;
		dialog.table.setRowSelectionInterval(row, row);
	}
}
