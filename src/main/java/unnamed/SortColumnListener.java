package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sorts the logins by the clicked header column.
 */
final class SortColumnListener extends MouseAdapter {

	private SearchFrame owner;

	SortColumnListener(SearchFrame owner) {
		super();

		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		int column;

		// This is the view position under the click, or -1 when no column is there.
		column = this.owner.cookieTable.getColumnModel().getColumnIndexAtX(event.getX());
		// Clicking the sort column again reverses the order; a new column starts ascending.
		if (this.owner.cookieSortIndex == column) this.owner.cookieSortAscending = !this.owner.cookieSortAscending;
		else {
			this.owner.cookieSortAscending = true;
			this.owner.cookieSortIndex = column;
		}
		this.owner.cookieModel.sort(this.owner.cookieSortIndex, this.owner.cookieSortAscending);
	}
}
