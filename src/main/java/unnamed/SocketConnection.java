package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * HTTP connection over a plain TCP socket with connect and read timeouts (type 0), used by the
 * mirror.
 */
public final class SocketConnection extends HttpConnection {

    private final int connectTimeout;

    private final int readTimeout;

    public SocketConnection(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public final boolean supportsType(int type) {
        // This connection handles type 0 only.
        return type == 0;
    }

    @Override
    public final HttpResponse execute(ProxyAddress route, HttpRequest request, Profile settings)
            throws IOException, RequestException {
        // Route, request and settings are stored before the connection is opened.
        this.route = route;
        this.httpRequest = request;
        this.settings = settings;
        // Through a proxy, the request uses the absolute URI form and goes to the proxy.
        if (route != null) {
            request.absoluteUri = true;
            return execute(route.host, route.port);
        }
        // Without a proxy, the socket goes straight to the URL's host and effective port.
        return execute(request.url.host, request.url.effectivePort);
    }

    @Override
    protected final void connect2() throws IOException {
        socket = new Socket();
        // A connectTimeout of 0 makes the connect wait with no limit.
        socket.connect(new InetSocketAddress(host, port), connectTimeout);
        // A blocked read that runs past readTimeout throws SocketTimeoutException; 0 lets reads
        // wait with no limit.
        socket.setSoTimeout(readTimeout);
        inputStream = socket.getInputStream();
        outputStream2 = socket.getOutputStream();
    }
}
