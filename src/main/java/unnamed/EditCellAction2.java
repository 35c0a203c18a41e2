package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to open a selected table cell for editing
 */
final class EditCellAction2 extends AbstractAction {

	/**
	 * The panel containing the table
	 */
	private ResultTablePanel owner;

	/**
	 * Creates an action to the URL filters table
	 * 
	 * @param owner  The panel containing the table
	 * @param name  The action name
	 */
	EditCellAction2(ResultTablePanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	/**
	 * Called when the action is selected. Transfer control to the table panel.
	 * 
	 * @param event  The event
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Uses the current lead selection; editCellAt returns false without editing when either
		// index is -1.
		owner.table.editCellAt(owner.table.getSelectedRow(), owner.table.getSelectedColumn());
	}

}
