/*
 * Shows a popup menu over the frame's tree, first selecting the row under the pointer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupTriggerAdapter extends MouseAdapter {
	private JPopupMenu popupMenu;
	private ItemDetailFrame owner;

	PopupTriggerAdapter(ItemDetailFrame owner, JPopupMenu popup) {
		super();
		this.owner = owner;
		popupMenu = popup;
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		showPopupIfTriggered(event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		showPopupIfTriggered(event);
	}

	private void showPopupIfTriggered(MouseEvent event) {
		if (event.isPopupTrigger()) {
			int row;
			// Press and release are both checked because platforms differ on which one is the
			// popup trigger. Off any row, getRowCount(), one past the last row index, is used.
			if ((row = owner.tree.getRowForLocation(event.getPoint().x, event.getPoint().y)) == -1) {
				row = owner.tree.getRowCount();
			}
			owner.tree.setSelectionRow(row);
			popupMenu.show(owner.tree, event.getX(), event.getY());
		}
	}
}
