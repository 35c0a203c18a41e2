/*
 * List-backed ListModel that reports every change through the inherited fire methods.
 */
package unnamed;

import java.util.List;

public abstract class ListItemModel
extends ListDataSupport {

	public final void setItems(List list) {
		clearItems();
		// The event range ends at the last index, as removeItem's inclusive ends do.
		if ((items = list) != null && items.size() > 0) fireIntervalAdded(0, items.size() - 1);
	}

	public final List getItems() {
		return items;
	}

	/**
	 * Empties the held list object itself, so a list passed to setItems is emptied when it is
	 * replaced or cleared.
	 */
	public final void clearItems() {
		final int max;
		if ((max = (items == null) ? 0 : items.size()) > 0) {
			items.clear();
			fireIntervalRemoved(0, max - 1);
		}
	}

	/**
	 * A missing list or an out-of-range index reads as null rather than throwing.
	 */
	public Object getElementAt(final int index) {
		return (items != null && index >= 0 && index < items.size()) ? items.get(index) : null;
	}

	public int getSize() {
		return items != null ? items.size() : 0;
	}

	public final boolean removeItem(final int i) {
		if (items != null) {
			items.remove(i);
			fireIntervalRemoved(i, i);
			return true;
		}
		return false;
	}

	protected List items;
}
