package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Inserts a copy of the selected row of a SetEditorDialog table right below it and selects the
 * copy.
 */
final class DuplicateRowAction extends AbstractAction {

	private SetEditorDialog dialog;

	DuplicateRowAction(SetEditorDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// A pending cell edit is committed first, so the copy carries the value just typed.
		if (dialog.table.isEditing()) {
			dialog.table.getCellEditor().stopCellEditing();
			dialog.table.removeEditor();
		}
		int row = dialog.table.getSelectedRow();
		if (row == -1) {
			return;
		}
		UrlPattern copy = (UrlPattern) ((UrlPattern) dialog.tableModel.getRow(row)).clone();
		// The copy is selected at the index insertRow returns, not at row + 1.
		int index = dialog.tableModel.insertRow(copy, row + 1, -1);
		dialog.table.setRowSelectionInterval(index, index);
	}
}
