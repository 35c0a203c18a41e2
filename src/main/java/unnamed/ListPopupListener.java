package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

/**
 * Shows the set menu of a set editor over its list of sets. The set under the pointer is
 * selected first; a set that is running can be neither deleted nor renamed.
 */
final class ListPopupListener extends MouseAdapter {

	private SearchFrame owner;
	private Action deleteAction;
	private Action renameAction;

	ListPopupListener(SearchFrame owner, Action deleteAction, Action renameAction) {
		this.owner = owner;
		this.deleteAction = deleteAction;
		this.renameAction = renameAction;
	}

	@Override
	public final void mousePressed(MouseEvent event) { showPopup(event); }

	@Override
	public final void mouseReleased(MouseEvent event) { showPopup(event); }

	private void showPopup(MouseEvent event) {
		// The popup trigger comes on press or on release depending on the platform.
		if (event.isPopupTrigger()) {
			// locationToIndex gives the nearest cell even below the last one, and -1 only for an
			// empty list.
			int index = owner.list.locationToIndex(event.getPoint());
			if (index != -1 && index != owner.list.getSelectedIndex()) {
				// The set under the pointer is selected, so the menu acts on it.
				owner.list.setSelectedIndex(index);
			}
			// With no set selected, both actions stay off.
			boolean enabled = owner.selectedEntry != null && !owner.selectedEntry.running;
			deleteAction.setEnabled(enabled);
			renameAction.setEnabled(enabled);
			// The menu opens at the pointer, in the list's coordinates.
			owner.popupMenu.show(owner.list, event.getX(), event.getY());
		}
	}
}
