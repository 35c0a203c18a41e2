/*
 * Opens the editor on the cookie table cell at the selected row and column.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditCurrentCellAction extends AbstractAction {

	private SearchFrame owner;

	EditCurrentCellAction(SearchFrame owner, String name) {
		super(name);

		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.owner.cookieTable.editCellAt(this.owner.cookieTable.getSelectedRow(), this.owner.cookieTable.getSelectedColumn());
	}
}
