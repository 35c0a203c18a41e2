package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The list of site sets shown in a set editor (SearchFrame), kept sorted by name.
 */
final class SetListModel extends AbstractListModel {

	private final List sets = new ArrayList();

	@Override
	public final int getSize() {
		return sets.size();
	}

	@Override
	public final Object getElementAt(int index) {
		return sets.get(index);
	}

	final SiteSet getSetAt(int index) {
		return (SiteSet) sets.get(index);
	}

	/**
	 * Inserts the set at its place in the name order, ignoring case, and returns its index.
	 */
	final int add(SiteSet set) {
		int index = 0;
		int size = sets.size();
		// Using <= 0 puts a set after all equal names. Adding "b" to [A, B, c] stops at index 2,
		// giving [A, B, b, c].
		while (index < size && ((SiteSet) sets.get(index)).name.compareToIgnoreCase(set.name) <= 0) {
			index++;
		}
		sets.add(index, set);
		// Listeners are told only after the list holds the new set.
		fireIntervalAdded(this, index, index);
		return index;
	}

	final void remove(int index) {
		sets.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	/**
	 * Returns the index of the set with this name, or -1.
	 */
	final int indexOfName(String name) {
		if (name != null) {
			// Unlike the ordering, the match is case-sensitive; the search runs from the end, so
			// the last equal name wins.
			for (int i = sets.size(); i-- > 0;) {
				if (name.equals(((SiteSet) sets.get(i)).name)) return i;
			}
		}
		return -1;
	}
}
