package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The HTTP proxy listener: start() binds the port on the bind address (a failure is thrown to the
 * caller), then the thread hands each accepted connection to its own ConnectionHandler.
 */
public class ProxyServer extends Thread {

    protected final int port;

    protected final String bindAddress;

    protected ServerSocket serverSocket;

    public ProxyServer(int port, String bindAddress) {
        super("ProxyServer");
        this.port = port;
        this.bindAddress = bindAddress;
    }

    /** Binds the listening socket; overridden by the TLS listener. */
    protected ServerSocket bind() throws IOException {
        // Backlog 50. A null or empty bind address passes null, which listens on all local
        // addresses. An unknown host name throws UnknownHostException, an IOException.
        return new ServerSocket(port, 50, bindAddress == null || bindAddress.length() == 0 ? null
                : InetAddress.getByName(bindAddress));
    }

    @Override
    public synchronized void start() {
        try {
            // Binding happens on the caller's thread, so a busy port reaches the caller, and the
            // thread is then never started.
            serverSocket = bind();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        super.start();
    }

    @Override
    public final void run() {
        // The loop ends once close() has closed the socket. accept then throws, and continue leads
        // back to this check.
        while (!serverSocket.isClosed()) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                continue;
            }
            try {
                // If the handler can't be set up, the accepted socket is closed, so it doesn't
                // stay open without an owner.
                new ConnectionHandler(new ProxyConnection(socket)).start();
            } catch (Exception e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Stops listening; open connections run to their end. */
    public final void close() {
        try {
            // Before start, serverSocket is null; the resulting exception is swallowed like any
            // other.
            serverSocket.close();
        } catch (Exception ignored) {
        }
    }
}
