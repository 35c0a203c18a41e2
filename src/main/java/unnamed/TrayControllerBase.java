package unnamed;

/**
 * System tray icon of the main window.
 */
abstract class TrayControllerBase {
	/** Puts the icon into the tray; throws when the display has no tray. */
	abstract void install() throws Exception;

	/** Takes the icon out of the tray. */
	abstract void uninstall();

	/** Brings the menu in step with the window's actions and the current surf set. */
	abstract void refresh();

	/** Builds the icon's menu anew. */
	abstract void buildMenu();
}
