package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse listener that sorts the URL filter rows by the clicked column
 */
final class ColumnHeaderClickListener extends MouseAdapter {

	/**
	 * The panel containing the table
	 */
	private ResultTablePanel owner;

	/**
	 * Constructs a listener
	 * 
	 * @param owner  The panel containing the table
	 */
	ColumnHeaderClickListener(ResultTablePanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Called when a mouse button is clicked
	 * 
	 * @param event  The mouse event
	 */
	@Override
	public final void mouseClicked(MouseEvent event) {

		// Get column under mouse
		int column = owner.table.getColumnModel().getColumnIndexAtX(event.getX());

		// Toggle ascending and descending sort order on successive clicks
		if (owner.sortColumn == column) {
			// A second click on the same column reverses the order.
			owner.sortAscending = !owner.sortAscending;
		} else {
			// A newly clicked column always starts in ascending order.
			owner.sortAscending = true;
			owner.sortColumn = column;
		}

		// Sort the table data in the column
		owner.model.sortByColumn(owner.sortColumn, owner.sortAscending);
	}
}
