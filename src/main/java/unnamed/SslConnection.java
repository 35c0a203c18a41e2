/*
 * Opens a TLS socket from the default SSL socket factory straight to the request's host and port,
 * and verifies the host name before forcing the handshake.
 */
package unnamed;

import java.io.IOException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP over a direct TLS connection to the server (type 3).
 */
public final class SslConnection extends HttpConnection {

    @Override
    public final boolean supportsType(int type) {
        return type == 3;
    }

    @Override
    public final HttpResponse execute(ProxyAddress route, HttpRequest request, Profile settings)
            throws IOException, RequestException {
        // The proxy route passed in is discarded, so the connection always goes straight to the
        // server and absoluteUri is left as it is.
        this.route = null;
        this.httpRequest = request;
        this.settings = settings;
        return execute(request.url.host, request.url.effectivePort);
    }

    @Override
    protected final void connect2() throws IOException {
        SSLSocket ssl = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        verifyHostName(ssl);
        ssl.startHandshake();
        socket = ssl;
        inputStream = ssl.getInputStream();
        outputStream2 = ssl.getOutputStream();
    }
}
