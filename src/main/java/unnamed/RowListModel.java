/*
 * Table model over a caller's list of rows that reports inserts and deletes through the inherited
 * row events.
 */
package unnamed;

import java.util.List;

public abstract class RowListModel
extends EventTableModel {

	public RowListModel(final List list) {
		rows = list;
	}

	public final void setRows(List list) {
		// Unlike clearRows, this leaves the old list untouched and only reports its rows deleted.
		if (rows != null && rows.size() > 0) fireRowsDeleted(0, rows.size() - 1);
		if ((rows = list) != null && rows.size() > 0) fireRowsInserted(0, rows.size() - 1);
	}

	public final List getRows() {
		return rows;
	}

	public final void clearRows() {
		final int max;
		if (rows != null && (max = rows.size()) > 0) {
			rows.clear();
			fireRowsDeleted(0, max - 1);
		}
	}

	public final Object getRow(final int index) {
		return (rows != null && index >= 0 && index < rows.size()) ? rows.get(index) : null;
	}

	public final void removeRow(final int index) {
		rows.remove(index);
		fireRowsDeleted(index, index);
	}

	/**
	 * The indices must be in ascending order, as a table's selected rows are.
	 */
	public final void removeRows(final int[] array) {
		// Removing from the highest index down keeps the lower indices valid, so [1, 3] removes 3
		// first and then 1.
		for (int length = array.length; length-- > 0;) {
			rows.remove(array[length]);
			fireRowsDeleted(array[length], array[length]);
		}
	}

	public int getRowCount() {
		return rows != null ? rows.size() : 0;
	}

	/**
	 * With pos -1 and a valid idx, the row is inserted at idx. Otherwise a negative or rejected
	 * idx appends and returns the new index, and a valid idx returns -1 with no change. With three
	 * rows, idx 5 and pos -1, idx becomes -1 and the row is appended at index 3.
	 */
	public final int insertRow(final Object row, int idx, final int pos) {
		if (pos == -1) {
			if (idx < 0 || idx >= rows.size()) idx = -1;
			else { rows.add(idx, row);
				fireRowsInserted(idx, idx); return idx; }
		}

		if (idx < 0) { rows.add(row);
			fireRowsInserted(idx = rows.size() - 1, idx); return idx; }
		else return -1;
	}

	protected List rows;
}
