/*
 * Shows the rule table's context menu when a mouse event is the platform's popup trigger. It first
 * ends any edit, then enables the three given actions to fit the selection size and whether the
 * selected entry is running.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

final class PopupMenuHandler extends MouseAdapter {

	private Action		 primaryAction;
	private Action       secondaryAction;
	private Action		 tertiaryAction;
	private SearchFrame  owner;
	private JPopupMenu   popupMenu;
	
	PopupMenuHandler(SearchFrame owner, Action primaryAction, Action secondaryAction, Action tertiaryAction, JPopupMenu menu) {
		super();

		this.owner = owner;
		this.primaryAction = primaryAction;
		this.secondaryAction = secondaryAction;
		this.tertiaryAction = tertiaryAction;
		this.popupMenu = menu;
	}

	/**
	 * Both press and release are checked because platforms differ on which one is the popup
	 * trigger.
	 */
	@Override
	public final void mousePressed(MouseEvent event) { showPopup(event); }
    
	@Override
    public final void mouseReleased(MouseEvent event) { showPopup(event); }

	private void showPopup(MouseEvent event) {
		int count;

		if (event.isPopupTrigger())  {

			boolean flag;
			
			if (this.owner.ruleTable.isEditing()) {
				this.owner.ruleTable.getCellEditor().stopCellEditing();
				this.owner.ruleTable.removeEditor();
			}
			// flag is true only while the selected entry isn't running, so a running entry
			// disables every action.
			flag = this.owner.selectedEntry.running ? false : true;
			// With no selection only the first action is offered. One row enables all three and
			// selects the column under the pointer, and several rows enable only the third.
			if ((count = this.owner.ruleTable.getSelectedRowCount()) <= 0) { primaryAction.setEnabled(flag); secondaryAction.setEnabled(false); tertiaryAction.setEnabled(false); }
			else if (count == 1) {
				primaryAction.setEnabled(flag); secondaryAction.setEnabled(flag); tertiaryAction.setEnabled(flag);
				// count is reused for the column index. columnAtPoint gives -1 outside every
				// column, which leaves the column selection unchanged.
				count = this.owner.ruleTable.columnAtPoint(event.getPoint());
				if (count >= 0) this.owner.ruleTable.setColumnSelectionInterval(count, count);
			}
			else { primaryAction.setEnabled(false); secondaryAction.setEnabled(false); tertiaryAction.setEnabled(flag); }
			popupMenu.show(this.owner.ruleTable, event.getX(), event.getY());
		}
	}
}
