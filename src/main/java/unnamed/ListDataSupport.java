/*
 * Keeps ListModel listeners in a list and sends them interval-added or interval-removed events
 * after subclasses change their data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class ListDataSupport
implements ListModel {

	public void addListDataListener(final ListDataListener l) {
		listeners.add(l);
	}

	public void removeListDataListener(final ListDataListener l) {
		listeners.remove(l);
	}

	protected final void fireIntervalAdded(final int i, final int j) {
		final int max;
		if ((max = listeners.size()) > 0) {
			final ListDataEvent e = new ListDataEvent(this, 1, i, j);
			// Types 1 and 2 are ListDataEvent.INTERVAL_ADDED and INTERVAL_REMOVED; listeners are
			// called from the last added to the first.
			for (int k = max; k-- > 0; ) ((ListDataListener) listeners.get(k)).intervalAdded(e);
		}
	}

	protected final void fireIntervalRemoved(final int i, final int j) {
		final int max;
		if ((max = listeners.size()) > 0) {
			final ListDataEvent e = new ListDataEvent(this, 2, i, j);
			for (int k = max; k-- > 0; ) ((ListDataListener) listeners.get(k)).intervalRemoved(e);
		}
	}

	protected transient List listeners = new ArrayList();
}
