package unnamed;

final class ConnectThread extends Thread {
    private ConnectStep owner;

    @Override
    public final void run() {
        try {
            AppConfig settings = AppConfig.instance;

            ProxyServer server = new ProxyServer(settings.port, settings.bindAddress);
            server.start();

            // Output server info to console.

            String message = Messages.formatMessage(477, settings.describeBindAddress());

            System.out.println(message);

            owner.host.detached = true;

            settings.authStore = server;

            owner.host.navigate(24);
        }
        catch (Throwable error) {
            owner.errorMessage = Throwables.describeThrowable(error);
            owner.started = false;

            owner.host.navigate(22);
        }
    }

    ConnectThread(ConnectStep step1) {
        this.owner = step1;
    }
}
