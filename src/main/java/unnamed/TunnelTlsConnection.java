/*
 * Sends HTTP requests over TLS through an upstream proxy. execute keeps the request's target host
 * and port, then hands over to the inherited execute with the proxy's address. connect2 asks the
 * proxy for a tunnel with CONNECT and runs the TLS handshake over that same socket. The request
 * then goes through the encrypted streams it leaves in the shared fields.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP over TLS through an upstream proxy (type 30): a CONNECT opens the tunnel, then TLS runs
 * over it to the server. The realm, when set, is sent as Proxy-Authorization.
 */
public final class TunnelTlsConnection extends HttpConnection {

    private final String realm;

    /**
     * The target that the current socket's tunnel leads to; execute compares it with the next
     * request's target to decide whether the socket can be reused.
     */
    private String targetHost;

    private int targetPort;

    public TunnelTlsConnection(String realm) {
        this.realm = realm;
    }

    @Override
    public final boolean supportsType(int type) {
        return type == 30;
    }

    @Override
    public final HttpResponse execute(ProxyAddress route, HttpRequest request, Profile settings)
            throws IOException, RequestException {
        this.route = route;
        this.httpRequest = request;
        this.settings = settings;
        Url url = request.url;
        // A socket tunnelled to another server can't be reused.
        if (socket != null && (url.effectivePort != targetPort || !url.host.equals(targetHost))) {
            disconnect();
        }
        // Set only after the check above, so that the comparison sees the previous target.
        targetHost = url.host;
        targetPort = url.effectivePort;
        return execute(route.host, route.port);
    }

    @Override
    protected final void connect2() throws IOException, RequestException {
        Socket plain = new Socket(host, port);
        OutputStream out = plain.getOutputStream();
        InputStream in = new BufferedInputStream(plain.getInputStream());
        StringBuilder sb = new StringBuilder(200).append("CONNECT ").append(targetHost).append(':')
                .append(targetPort).append(" HTTP/1.0\r\nHost: ").append(targetHost).append(':')
                .append(targetPort).append("\r\n");
        if (realm != null) {
            sb.append("Proxy-Authorization: ").append(realm).append("\r\n");
        }
        // ISO-8859-1 turns each header character into exactly one byte.
        out.write(sb.append("\r\n").toString().getBytes("ISO-8859-1"));
        out.flush();
        HttpResponse reply = readHead(in);
        // Any status but 200 (for example 407, when the proxy wants credentials) means there is no
        // tunnel. The plain socket is closed, and the status and status line go out in the
        // exception.
        if (reply.statusCode != 200) {
            try {
                plain.close();
            } catch (Exception ignored) {
            }
            throw new RequestException(reply.statusCode, reply.getStatusLine(), null);
        }
        // The TLS socket wraps the open tunnel under the target's name and port; with autoClose
        // true, closing it also closes the plain socket.
        SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(plain, targetHost, targetPort, true);
        verifyHostName(ssl);
        ssl.startHandshake();
        socket = ssl;
        inputStream = ssl.getInputStream();
        outputStream2 = ssl.getOutputStream();
    }
}
