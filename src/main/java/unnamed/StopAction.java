/*
 * Action whose every trigger calls the main window's showHelpLater; it holds only the window
 * reference.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StopAction extends AbstractAction {
	
	private MainWindow mainWindow;
	
	StopAction(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
        mainWindow.showHelpLater();
    }
}
// #end of file
