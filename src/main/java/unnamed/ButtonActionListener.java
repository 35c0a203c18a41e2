/*
 * Button listener that forwards every click to the main window's showHelpLater and keeps no state
 * beyond the window reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionListener implements ActionListener {
	
	private MainWindow mainWindow;
	
	ButtonActionListener(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
        mainWindow.showHelpLater();
    }
}
// #end of file
