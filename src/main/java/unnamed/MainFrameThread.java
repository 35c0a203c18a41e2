/*
 * Rebuilds, packs and shows the main window. The window stays hidden in strict mode, or when
 * mirror, update and report are all on. It then updates the protocol window.
 */
package unnamed;

import java.io.File;

final class MainFrameThread extends Thread {
    @Override
    public final void run() {
        MainWindow mainWindow = MainWindow.getInstance();

        mainWindow.rebuildLayout();
        mainWindow.rebuildLayoutPanels();
        mainWindow.mainFrame.pack();

        AppConfig settings = AppConfig.instance;

        mainWindow.mainFrame.setVisible(
            !settings.strictMode && (!settings.mirrorOn || !settings.updateOn || !settings.reportOn)
        );

        mainWindow.updateProtocolWindow();

        // With reporting enabled, it creates report/, report/mirror/ and report/update/ under the
        // work directory, ignoring mkdirs results, and then flushes the traffic logger.
        if (AppFeatures.reportEnabled) {
            File home = AppConfig.instance.workDir;

            File reportDir = new File(home, "report/");

            reportDir.mkdirs();
            new File(reportDir, "mirror/").mkdirs();
            new File(reportDir, "update/").mkdirs();

            TrafficLogger.instance.flush();
        }
    }
}
