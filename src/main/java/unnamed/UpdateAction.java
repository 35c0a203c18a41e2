/*
 * Action that, when fired, only asks the main window it was built with to show its progress
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the mirror dialog.
 */
final class UpdateAction extends AbstractAction {
	private final MainWindow mainWindow;

	UpdateAction(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.showProgressDialog();
	}
}
