package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts editing the selected cell of a SetEditorDialog table.
 */
final class EditCellAction extends AbstractAction {

	private SetEditorDialog dialog;

	EditCellAction(SetEditorDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// With no column selected, the first column is edited.
		int column = dialog.table.getSelectedColumn();
		if (column == -1) {
			column = 0;
		}
		// editCellAt returns false without editing when the row is -1.
		if (dialog.table.editCellAt(dialog.table.getSelectedRow(), column)) {
			// Focus moves into the editor, so typing goes straight into the cell.
			dialog.table.getEditorComponent().requestFocusInWindow();
		}
	}
}
