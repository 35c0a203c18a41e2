/*
 * Closing step. Its first stop() opens a start page when startBrowser is set and starts an
 * UpdateChecker in proxy mode. Every stop(), the first included, then navigates to getSize2(),
 * which is always 39.
 */
package unnamed;

public final class FinishStep implements Logger {
    private AppConfig settings = AppConfig.instance;

    private PageNavigator host;

    /**
     * Guards the one-time actions, so a repeated stop() only navigates again.
     */
    private boolean done = false;

    @Override
    public final void stop() {
        if (!done) {
            done = true;

            // Open startup page.

            String startPage = null;

            // With startBrowser set, homePage is used, or about:blank when homePage is null.
            // Otherwise startPage stays null and no URL is opened.
            if (settings.startBrowser)
                startPage = settings.homePage != null ? settings.homePage : "about:blank";

            if (startPage != null) settings.openUrl(startPage);

            // Check for updates if requested.

            if (settings.proxyMode) new UpdateChecker(settings.settings).start();
        }

        host.navigate(getSize2());
    }

    @Override
    public final int getSize2() {
        return 39;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    FinishStep(PageNavigator step) {
        this.host = step;
    }
}
