/*
 * List model kept in comparator order; addSorted inserts at the binary-search position and refuses
 * an item that compares equal to one already present.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class SortedListModel
extends ListItemModel {

	public SortedListModel(final List list, final Comparator c) {
		comparator = c;
		setItems(list);
	}

	public final int addSorted(final Object o) {
		// binary search; a negative result encodes the insertion point
		int low = 0;
		int high = items.size() - 1;
		int match;

		while (true) {
			if (low > high) {
				match = -(low + 1);
				break;
			}
			final int mid = low + high >> 1;
			final Object midVal = items.get(mid);
			final int cmp = comparator.compare(midVal, o);

			if (cmp < 0) low = mid + 1;
			else if (cmp > 0) high = mid - 1;
			else {
				match = mid;
				break;
			}
		}

		// With items [2, 5, 8] and 6, low ends at 2 and match is -3, so 6 goes to index 2. An
		// equal item returns -1, and the list is unchanged. The items must already be sorted by
		// the comparator.
		if (match < 0) {
			int idx = -match - 1;
			items.add(idx, o);
			// The event range covers only the new index.
			fireIntervalAdded(idx, idx);
			return idx;
		}
		return -1;
	}

	private Comparator comparator;
}
