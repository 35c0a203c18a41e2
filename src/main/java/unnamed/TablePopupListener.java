package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * A mouse listener attached to the JTable displaying the URL filter rows
 */
final class TablePopupListener extends MouseAdapter {

	/**
	 * The insert row action
	 */
	private Action insertAction;

	/**
	 * The copy row action
	 */
	private Action copyAction;

	/**
	 * The edit cell action
	 */
	private Action editAction;

	/**
	 * The delete rows action
	 */
	private Action deleteAction;

	/**
	 * The popup menu
	 */
	private JPopupMenu popupMenu;

	/**
	 * The panel containing the table
	 */
	private ResultTablePanel owner;

	/**
	 * Constructs a listener
	 * 
	 * @param owner  The panel containing the table
	 * @param insertAction  The insert row action
	 * @param copyAction  The copy row action
	 * @param editAction  The edit cell action
	 * @param deleteAction  The delete rows action
	 * @param popupMenu  The popup menu
	 */
	TablePopupListener(ResultTablePanel owner, Action insertAction, Action copyAction, Action editAction, Action deleteAction, JPopupMenu popupMenu) {
		super();
		this.owner = owner;
		this.insertAction = insertAction;
		this.copyAction = copyAction;
		this.editAction = editAction;
		this.deleteAction = deleteAction;
		this.popupMenu = popupMenu;
	}

	/**
	 * Called when a mouse button is pressed
	 * 
	 * @param event  The mouse event
	 */
	@Override
	public final void mousePressed(MouseEvent event) {
		// Popup triggers arrive on press on some platforms and on release on others, so both
		// events are checked.
		showPopup(event);
	}

	/**
	 * Called when a mouse button is released
	 * 
	 * @param event  The mouse event
	 */
	@Override
	public final void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	/**
	 * Shows the popup menu if the mouse event is a popup trigger.
	 * 
	 * @param event  The mouse event
	 */
	private void showPopup(MouseEvent event) {

		// Display popup menu
		if (event.isPopupTrigger()) {
			// Actions are enabled on every trigger, because the shared action objects keep the
			// state set by the previous popup.
			int count = owner.table.getSelectedRowCount();

			// Set menu options according to row selection
			if (count <= 0)  {
				// With no selection only adding a row is offered, and only while the panel is
				// visible.
				insertAction.setEnabled(owner.visible);
				copyAction.setEnabled(false);
				editAction.setEnabled(false);
				deleteAction.setEnabled(false);
			} else if (count == 1) {
				insertAction.setEnabled(owner.visible);
				copyAction.setEnabled(owner.visible);
				editAction.setEnabled(owner.visible);
				deleteAction.setEnabled(owner.visible);

				// Select column under mouse
				int column = owner.table.columnAtPoint(event.getPoint());
				// columnAtPoint returns -1 outside any column, and setColumnSelectionInterval
				// rejects that index.
				if (column >= 0) {
					owner.table.setColumnSelectionInterval(column, column);
				}
			} else {
				// With several rows selected only delete remains; the other actions need exactly
				// one row.
				insertAction.setEnabled(false);
				copyAction.setEnabled(false);
				editAction.setEnabled(false);
				deleteAction.setEnabled(owner.visible);
			}

			// Show the popup menu
			popupMenu.show(owner.table, event.getX(), event.getY());
		}
	}

}
