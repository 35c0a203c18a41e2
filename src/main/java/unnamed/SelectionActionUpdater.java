package unnamed;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the row actions of a SetEditorDialog for the current table selection: adding needs at
 * most one selected row, removing at least one, editing exactly one.
 */
final class SelectionActionUpdater implements ListSelectionListener {

	private SetEditorDialog dialog;
	private Action addAction;
	private Action removeAction;
	private Action editAction;

	SelectionActionUpdater(SetEditorDialog dialog, Action addAction, Action removeAction, Action editAction) {
		this.dialog = dialog;
		this.addAction = addAction;
		this.removeAction = removeAction;
		this.editAction = editAction;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		// Only the final event of a selection gesture updates the actions.
		if (event.getValueIsAdjusting()) {
			return;
		}
		// For example, 0 rows enable only add, 1 row enables all three, and 3 rows enable only
		// remove.
		int count = dialog.table.getSelectedRowCount();
		addAction.setEnabled(count <= 1);
		removeAction.setEnabled(count > 0);
		editAction.setEnabled(count == 1);
	}
}
