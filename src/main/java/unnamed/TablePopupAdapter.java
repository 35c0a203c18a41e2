package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the popup menu of a SetEditorDialog's row table or set name list.
 */
final class TablePopupAdapter extends MouseAdapter {

	private SetEditorDialog dialog;
	private JPopupMenu popupMenu;

	TablePopupAdapter(SetEditorDialog dialog, JPopupMenu popupMenu) {
		this.dialog = dialog;
		this.popupMenu = popupMenu;
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		// Popup triggers arrive on press on some platforms and on release on others.
		showPopup(event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	/**
	 * Only the platform's popup trigger shows the menu; other clicks do nothing here.
	 */
	private void showPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			// The menu appears at the click point on whichever component was clicked, table or
			// list.
			popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
}
