/*
 * Shows the pane's copy-URL popup menu on a popup-trigger mouse event.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class PopupMouseListener2 extends MouseAdapter {
	private HtmlPane pane;
	PopupMouseListener2(HtmlPane pane) {
		this.pane = pane;
	}
	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
		if (mouseEvent.isPopupTrigger()) {
			// Both press and release are checked because platforms differ in which one is the
			// popup trigger; the URL is copied first, since leaving the link clears url.
			pane.popupUrl = pane.url;
			pane.popupMenu.show((JComponent)(mouseEvent.getSource()),
			  mouseEvent.getX(), mouseEvent.getY());
		}
	}
	@Override
	public final void mousePressed(MouseEvent mouseEvent) {
		if (mouseEvent.isPopupTrigger()) {
			pane.popupUrl = pane.url;
			pane.popupMenu.show((JComponent)(mouseEvent.getSource()),
			  mouseEvent.getX(), mouseEvent.getY());
		}
	}
}
