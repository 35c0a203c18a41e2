package unnamed;

final class SettingsSaveTask implements Runnable {
	
	private MainWindow mainWindow;
	
	SettingsSaveTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

    // Looks up the settings entry for the window's help key and stores it.
    @Override
    public final void run() {
        // Uses the window's help key to pick the settings entry that is stored.
        MessageLogger.settings.openUrl(MessageLogger.settings.resolveDocumentationUrl(Config.MAIN_MENU, mainWindow.statusKey));
    }
}
// #end of file
