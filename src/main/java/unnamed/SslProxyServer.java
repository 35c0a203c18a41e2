package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

/**
 * The TLS listener for intercepted HTTPS: presents, per connection, the certificate that
 * CertificateKeyManager makes for the host the tunnel named, and serves the requests read inside
 * the TLS session like those of the HTTP listener.
 */
public final class SslProxyServer extends ProxyServer {

    public SslProxyServer(int port, String bindAddress) {
        super(port, bindAddress);
        // The thread name identifies this listener.
        setName("SslProxyServer");
    }

    @Override
    protected final ServerSocket bind() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source make SSLContext use its defaults.
            context.init(new KeyManager[] { new CertificateKeyManager() }, null, null);
            // Backlog 50; a null or empty bind address listens on every local address.
            return context.getServerSocketFactory().createServerSocket(port, 50,
                    bindAddress == null || bindAddress.length() == 0 ? null : InetAddress.getByName(bindAddress));
        } catch (IOException e) {
            // IOExceptions pass through unchanged; other failures are wrapped so bind throws only
            // IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
