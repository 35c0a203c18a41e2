/*
 * Adds a new AuthEntry at the selected cookie table row, then selects that row and opens its
 * editor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InsertEntryAction extends AbstractAction {

	private SearchFrame owner;

	InsertEntryAction(SearchFrame owner, String name) {
		super(name);
		
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		int row;

		row = this.owner.cookieTable.getSelectedRow();
		this.owner.cookieModel.setValueAt(new AuthEntry(), row, -1);
		// With no selection the new entry is taken to be in the last row.
		if (row == -1) row = this.owner.cookieModel.getRowCount() - 1;
		this.owner.cookieTable.setRowSelectionInterval(row, row);
		this.owner.cookieTable.editCellAt(row, this.owner.cookieTable.getSelectedColumn());
	}
}
