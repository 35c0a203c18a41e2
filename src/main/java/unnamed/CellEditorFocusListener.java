package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Commits a cell edit of a SetEditorDialog table when the editor field loses focus.
 */
final class CellEditorFocusListener implements FocusListener {

	private SetEditorDialog dialog;

	CellEditorFocusListener(SetEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		// A temporary loss, such as to a popup, leaves the edit open; only a permanent loss
		// commits it and drops the editor.
		if (!event.isTemporary() && dialog.table.isEditing()) {
			dialog.table.getCellEditor().stopCellEditing();
			dialog.table.removeEditor();
		}
	}

	@Override
	public final void focusGained(FocusEvent event) {
	}
}
