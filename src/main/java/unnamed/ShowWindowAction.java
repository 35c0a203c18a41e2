/*
 * A Swing action whose only work, when performed, is to call start3 on the main window it was
 * given.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the surf-set (pending) window.
 */
final class ShowWindowAction extends AbstractAction {
	private final MainWindow mainWindow;

	ShowWindowAction(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.start3();
	}
}
