package unnamed;

/**
 * Opens the help page that belongs to the main window's current status key.
 */
final class ShowHelpTask implements Runnable {
	
	private MainWindow mainWindow;
	
	ShowHelpTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

    // Opens the help page for the window's help key.
    @Override
    public final void run() {
        MessageLogger.settings.openUrl(MessageLogger.settings.resolveDocumentationUrl(Config.MAIN_MENU, mainWindow.statusKey));
    }
}
// #end of file
