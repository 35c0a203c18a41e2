package unnamed;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Menu target that selects a reload interval in one of the main window's interval combos, on the
 * event thread; the combo's own action then stores it in the surf set.
 */
public final class IndexUpdateTask implements Runnable {
	private final long key;
	private final JComboBox combo;

	public IndexUpdateTask(long key, JComboBox combo) {
		this.key = key;
		this.combo = combo;
	}

	@Override
	public final void run() {
		// Called off the event thread, it posts itself there, since Swing components are only
		// touched on that thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		// An index of -1 clears the combo's selection.
		combo.setSelectedIndex(((EntryComboModel) combo.getModel()).indexOf(new FlaggedKey(key, 0)));
	}
}
