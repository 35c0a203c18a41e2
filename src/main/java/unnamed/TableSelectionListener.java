package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Loads the rows of the set chosen in a SetEditorDialog's name list into its table.
 */
final class TableSelectionListener implements ListSelectionListener {

	private SetEditorDialog dialog;

	TableSelectionListener(SetEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		// Intermediate events during a drag are skipped, so only the final selection reloads the
		// table.
		if (event.getValueIsAdjusting()) {
			return;
		}
		int selected = dialog.nameList.getSelectedIndex();
		// A cleared selection gives -1 and keeps the previous set in the table.
		if (selected != -1) {
			if (dialog.table.isEditing()) {
				// The pending edit is cancelled, not committed, so it is not applied after index
				// moves to another set.
				dialog.table.getCellEditor().cancelCellEditing();
			}
			dialog.index = selected;
			dialog.refreshSelection();
		}
	}
}
