package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to add a new row to the table model
 */
final class OpenRowAction extends AbstractAction {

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
	OpenRowAction(ResultTablePanel owner, String name) {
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

		// Confirm a cell is selected
		String value = null;
		// With no row selected the new row starts with this action value and a null text; a
		// selected row supplies both instead.
		int column = 1;
		int row;

		// A row of -1 is passed through to addRow as is when nothing is selected.
		if ((row = owner.table.getSelectedRow()) != -1) {
			ArchivalFilter filter = (ArchivalFilter) owner.model.getRow(row);

			value = filter.getPatternText();
			column = filter.action;
		}

		// Invoke panel method to add a row
		owner.addRow(value, column, row, owner.table.getSelectedColumn());
	}

}
