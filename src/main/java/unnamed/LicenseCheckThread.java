/*
 * Starts an SslProxyServer on the admin port and proxy host, stores it in AppConfig, then
 * navigates by the same pages[18] rule as LicenseCheckStep. On any Throwable it records the error
 * text, clears started so the step can retry, and navigates to 25.
 */
package unnamed;

final class LicenseCheckThread extends Thread {
    private LicenseCheckStep owner;

    @Override
    public final void run() {
        try {
            AppConfig settings = AppConfig.instance;

            SslProxyServer server = new SslProxyServer(settings.adminPort, settings.proxyHost);
            server.start();

            settings.sslProxyServer = server;

            // Proceed to the next page.

            owner.host.navigate(
                owner.host.pages[18] == null ? 28 : 27
            );
        }
        catch (Throwable e) {
            owner.started = false;
            owner.errorMessage = IoUtils.describeThrowable(e);

            owner.host.navigate(25);
        }
    }

    LicenseCheckThread(LicenseCheckStep theControl) {
        this.owner = theControl;
    }
}
