package unnamed;

/**
 * Selects the update panel of the main window and starts its update check.
 */
final class ReloadTask implements Runnable {

    public final void run() {
        final MainWindow ui = (MainWindow) MessageLogger.instance;
        // The selected item must be an UpdatePanel2, or the cast throws.
        final UpdatePanel2 ui2 = (UpdatePanel2) ui.showOptions(20);

        ui2.startUpdateCheck();
    }

}// end ReloadTask
