/*
 * Sorts the rule table by the header column under a mouse click. Clicking the current sort column
 * flips its direction, and clicking a new column sorts that column ascending.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColumnSortHandler extends MouseAdapter {

	private SearchFrame owner;

	ColumnSortHandler(SearchFrame owner) {
		super();

		this.owner = owner;
	}
    
	@Override
    public final void mouseClicked(MouseEvent event) {

		int column;

		column = this.owner.ruleTable.getColumnModel().getColumnIndexAtX(event.getX());
		if (this.owner.sortIndex == column) this.owner.sortAscending = !this.owner.sortAscending;
		else {
			this.owner.sortAscending = true;
			this.owner.sortIndex = column;
		}
		// The flag and index just stored are handed to the model, which reorders its rows.
		this.owner.ruleModel.sortByColumn(this.owner.sortIndex, this.owner.sortAscending);
	}    
}
