/*
 * Background work for ConnectStep. It starts a ProxyServer on the configured port and host and
 * prints message 477 with the proxy address. It then marks the host detached, stores the server in
 * AppConfig and navigates to 24.
 */
package unnamed;

final class ConnectThread extends Thread {
    private ConnectStep owner;

    @Override
    public final void run() {
        try {
            AppConfig settings = AppConfig.instance;

            ProxyServer server = new ProxyServer(settings.proxyPort, settings.proxyHost);
            server.start();

            // Output server info to console.

            String message = Messages.formatMessage(477, settings.getProxyAddress());

            System.out.println(message);

            owner.host.detached = true;

            settings.proxyServer = server;

            owner.host.navigate(24);
        }
        catch (Throwable error) {
            owner.errorMessage = IoUtils.describeThrowable(error);
            owner.started = false;

            owner.host.navigate(22);
        }
    }

    ConnectThread(ConnectStep step1) {
        this.owner = step1;
    }
}
