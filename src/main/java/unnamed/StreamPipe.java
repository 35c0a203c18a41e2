package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one stream to another on its own thread until end of stream or the first failure, then
 * closes both; used for the server-to-client half of a tunnel.
 */
public final class StreamPipe extends Thread {

    private final InputStream in;

    private final OutputStream out;

    public StreamPipe(InputStream in, OutputStream out) {
        super("StreamPipe");
        this.in = in;
        this.out = out;
        // As a daemon, the pipe does not keep the JVM running.
        setDaemon(true);
    }

    @Override
    public final void run() {
        // Data is copied in chunks of up to 32768 bytes.
        byte[] buffer = new byte[32768];
        int read;
        try {
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
                // Each chunk is flushed so the peer gets it without waiting for a buffer to fill.
                out.flush();
            }
        } catch (Exception ignored) {
        }
        // Both streams are closed even after a failure, and a failure closing one still lets the
        // other close.
        try {
            in.close();
        } catch (Exception ignored) {
        }
        try {
            out.close();
        } catch (Exception ignored) {
        }
    }
}
