package unnamed;

final class ReconnectTask implements Runnable {
	
	private MainWindow mainWindow;
	
	ReconnectTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

    @Override
    public final void run() {
    	// The enabled flag doubles as a guard, so only one surf-set dialog is opened per trigger.
    	if (mainWindow.surfSetAction.isEnabled()) {
    		// prevent the action from being triggered again
            mainWindow.surfSetAction.setEnabled(false);
            // ... and open the surf-set dialog
            mainWindow.surfSetDialog = new SurfSetDialog(mainWindow.mainFrame, mainWindow, MessageLogger.settings.console);
        }
        // The tray is notified whether or not a window was opened.
        mainWindow.notifyTray();
    }

}
// #end of file
