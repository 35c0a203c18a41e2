package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a new empty row below the selected row of a SetEditorDialog table, or at the end, and
 * selects it.
 */
final class AddRowAction extends AbstractAction {

	private SetEditorDialog dialog;

	AddRowAction(SetEditorDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The open edit is committed and the editor removed first, so the typed value lands in its
		// row before rows shift.
		if (dialog.table.isEditing()) {
			dialog.table.getCellEditor().stopCellEditing();
			dialog.table.removeEditor();
		}
		int row = dialog.table.getSelectedRow();
		// With no selection, or with the last row selected, the row is appended.
		int index = dialog.tableModel.insertRow(dialog.createEntry(), row + 1, -1);
		// The index insertRow returns is selected, not row + 1.
		dialog.table.setRowSelectionInterval(index, index);
		dialog.table.scrollRectToVisible(dialog.table.getCellRect(index, 0, true));
	}
}
