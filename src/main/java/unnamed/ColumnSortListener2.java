package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sorts a SetEditorDialog's rows by the clicked header column; a second click on the same column
 * reverses the order.
 */
final class ColumnSortListener2 extends MouseAdapter {

	private SetEditorDialog dialog;
	/**
	 * -1 means no column has been sorted yet.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	ColumnSortListener2(SetEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		int column = dialog.table.getColumnModel().getColumnIndexAtX(event.getX());
		// A click right of the last column gives -1 and is ignored.
		if (column == -1) {
			return;
		}
		if (sortColumn == column) {
			ascending = !ascending;
		} else {
			ascending = true;
			sortColumn = column;
		}
		// Commits an open edit before the rows move, so its value lands in its own row.
		if (dialog.table.isEditing()) {
			dialog.table.getCellEditor().stopCellEditing();
		}
		dialog.tableModel.sortByColumn(sortColumn, ascending);
	}
}
