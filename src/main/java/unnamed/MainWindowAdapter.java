package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window events of the main frame: closing saves the window settings and exits; with a tray icon
 * and close-to-tray set, iconifying hides the frame into the tray.
 */
final class MainWindowAdapter extends WindowAdapter {
	private final MainWindow mainWindow;

	MainWindowAdapter(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Saving the settings also exits the program, as the class describes.
		mainWindow.saveSettings();
	}

	@Override
	public final void windowIconified(WindowEvent e) {
		// The frame is hidden only when the tray icon exists to bring it back; otherwise it stays
		// iconified as usual.
		if (mainWindow.systemTray != null && MessageLogger.settings.iconifyToTray) {
			mainWindow.mainFrame.setVisible(false);
		}
	}
}
