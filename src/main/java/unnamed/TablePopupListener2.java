package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Shows the login table's context menu and enables its three actions according to the selection
 * and the running state of the set.
 */
final class TablePopupListener2 extends MouseAdapter {

	private Action primaryAction;
	private Action secondaryAction;
	private Action tertiaryAction;
	private SearchFrame owner;
	private JPopupMenu popupMenu;

	TablePopupListener2(SearchFrame owner, Action primaryAction, Action secondaryAction, Action tertiaryAction, JPopupMenu menu) {
		super();

		this.owner = owner;
		this.primaryAction = primaryAction;
		this.secondaryAction = secondaryAction;
		this.tertiaryAction = tertiaryAction;
		this.popupMenu = menu;
	}

	@Override
	public final void mousePressed(MouseEvent event) { showPopup(event); }

	@Override
	public final void mouseReleased(MouseEvent event) { showPopup(event); }

	private void showPopup(MouseEvent event) {
		int count;

		// The popup trigger comes on press or on release depending on the platform.
		if (event.isPopupTrigger()) {
			boolean flag;

			// An open cell edit is committed and its editor removed first, so the actions see the
			// committed value.
			if (this.owner.cookieTable.isEditing()) {
				this.owner.cookieTable.getCellEditor().stopCellEditing();
				this.owner.cookieTable.removeEditor();
			}
			// No action that changes rows is enabled while the set is running.
			flag = !this.owner.selectedEntry.running;
			// No selection: only insert. One row: all three. Several rows: only delete.
			if ((count = this.owner.cookieTable.getSelectedRowCount()) <= 0) {
				primaryAction.setEnabled(flag); secondaryAction.setEnabled(false); tertiaryAction.setEnabled(false);
			} else if (count == 1) {
				primaryAction.setEnabled(flag); secondaryAction.setEnabled(flag); tertiaryAction.setEnabled(flag);
				// count is reused for the column under the pointer. Selecting that column makes a
				// single-row action target the clicked cell. -1 means outside the columns and
				// leaves the selection as it was.
				count = this.owner.cookieTable.columnAtPoint(event.getPoint());
				if (count >= 0) this.owner.cookieTable.setColumnSelectionInterval(count, count);
			} else {
				primaryAction.setEnabled(false); secondaryAction.setEnabled(false); tertiaryAction.setEnabled(flag);
			}
			// The menu is always shown on cookieTable, whatever component raised the event.
			popupMenu.show(this.owner.cookieTable, event.getX(), event.getY());
		}
	}
}
