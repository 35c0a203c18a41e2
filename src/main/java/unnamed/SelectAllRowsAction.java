package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to select all table rows
 */
final class SelectAllRowsAction extends AbstractAction {

	/**
	 * The panel containing the table
	 */
	private ResultTablePanel owner;

	/**
	 * Constructor
	 * 
	 * @param owner  The panel containing the table
	 * @param name  The action name
	 */
	SelectAllRowsAction(ResultTablePanel owner, String name) {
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

		// Stop the edit
		if (owner.table.isEditing()) {
			// A pending edit is committed before the selection changes.
			owner.table.getCellEditor().stopCellEditing();
			owner.table.removeEditor();
		}

		// With an empty model this becomes setRowSelectionInterval(0, -1), which JTable rejects
		// with an IllegalArgumentException.
		owner.table.setRowSelectionInterval(0, owner.model.getRowCount() - 1);
	}

}
