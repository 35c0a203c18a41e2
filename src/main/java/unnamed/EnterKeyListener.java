/*
 * Lets Enter typed in an HTML pane click the default button of the pane's root pane, if there is
 * one.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JRootPane;

final class EnterKeyListener implements KeyListener {

	private HtmlPane pane;

	EnterKeyListener(HtmlPane pane) {
		this.pane = pane;
	}

	@Override
	public final void keyTyped(KeyEvent keyEvent) {}

	@Override
	public final void keyReleased(KeyEvent keyEvent) {}

	@Override
	public final void keyPressed(KeyEvent keyEvent) {
		// Panes outside a root pane, a root pane without a default button, and any exception from
		// the click are all passed over silently.
		try {
			char c;
			if ((c = keyEvent.getKeyChar()) == '\n') {
				JRootPane rootPane;
				if ((rootPane = pane.getRootPane()) != null) {
					JButton button;
					if ((button = rootPane.getDefaultButton()) != null) {
						button.doClick();
					}
				}
			}
		} catch (Exception exception) {}
	}
}
