/*
 * Turns clicks on the session value table's header into sorting. The column under the pointer and
 * the direction are stored in the SessionFilterPanel's fields, and the panel's dump reuses them
 * whenever it refills the rows.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

final class ColumnSortListener
extends MouseAdapter {
	
	private SessionFilterPanel panel;

	ColumnSortListener(final SessionFilterPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public final void mouseClicked(final MouseEvent event) {
		final TableColumnModel columnModel
				= panel.valueTable.getColumnModel();
		final int index = columnModel
				.getColumnIndexAtX(event.getX());
		// clicking the sorted column again flips the direction
		if (panel.sortColumn == index) {
			panel.sortAscending ^= true;
		} else {
			panel.sortAscending = true;
			panel.sortColumn = index;
		}
		// The stored fields are passed on, rather than local values, so this sort and every later
		// dump use the same order.
		panel.valueTableModel.sortByColumn
				(panel.sortColumn, panel.sortAscending);
	}

}
