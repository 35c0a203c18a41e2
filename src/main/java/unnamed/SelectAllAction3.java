/*
 * Finishes any open edit of the owner's cookie table first, then selects from row 0 to the last
 * row of its model; an empty model leaves the selection untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects every row of the login table after committing any open edit.
 */
final class SelectAllAction3 extends AbstractAction {
	private SearchFrame owner;

	SelectAllAction3(SearchFrame owner, String name) {
		super(name);

		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (owner.cookieTable.isEditing()) {
			owner.cookieTable.getCellEditor().stopCellEditing();
			owner.cookieTable.removeEditor();
		}
		int rowCount;
		// With zero rows the interval would be 0 to -1, which the table rejects.
		if ((rowCount = owner.cookieModel.getRowCount()) > 0) {
			this.owner.cookieTable.setRowSelectionInterval(0, rowCount - 1);
		}
	}
}
