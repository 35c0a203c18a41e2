/*
 * Registers one shared handler with the macOS Application on first use and forwards About,
 * Preferences and Quit to the main window once one is assigned.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public final class MacAppHandler extends ApplicationAdapter {

	public static Application application;

	private static MacAppHandler instance;

	public MainWindow mainWindow;

	private MacAppHandler() {}

	/**
	 * Lazily creates the instance and registers it as a listener just once; later calls return the
	 * same object.
	 */
	public static MacAppHandler getInstance() {
		if (instance == null) {
			instance = new MacAppHandler();
			application = Application.getApplication();
			application.addApplicationListener(instance);
		}

		return instance;
	}

	public final void handleAbout(ApplicationEvent applicationEvent) {
		if (mainWindow != null) {
			// Marked handled only when a window exists to show the options.
			applicationEvent.setHandled(true);
			mainWindow.showOptions(22);
		}
	}

	public final void handlePreferences(ApplicationEvent applicationEvent) {
		if (mainWindow != null) {
			mainWindow.showOptions(0);
		}
	}

	public final void handleQuit(ApplicationEvent applicationEvent) {
		if (mainWindow == null) {
			// Without a main window the process exits with status 130 and shutdown is never
			// reached.
			System.exit(130);
		}

		mainWindow.shutdown();
	}
}
