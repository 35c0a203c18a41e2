package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
	
	private MainWindow mainWindow;
	
	WindowCloseHandler(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

    /**
     * The user has clicked on the Close button of the window.
     */
    @Override
    public final void windowClosing(WindowEvent e) {
        // Dispose first, then drop the references so the frame is not reused after closing.
        mainWindow.protocolFrame.dispose();
        mainWindow.protocolFrame = null;
        mainWindow.protocolArea = null;
        // Marks the protocol window as closed in the shared settings.
        MessageLogger.settings.showProtocolFrame = false;
    }
}
// #end of file
