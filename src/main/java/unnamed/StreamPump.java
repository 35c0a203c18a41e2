package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import lombok.SneakyThrows;

/**
 * The data connection of one passive FTP transfer: connects to the address of the last PASV reply
 * when made, and execute() copies what arrives to the targets (a RawContent, a receiver and/or a
 * cache stream), counting the bytes. A receiver that fails is dropped while the cache stream still
 * gets the rest; a failed transfer deletes the given file.
 */
public final class StreamPump {

    /**
     * Counts every byte read from the socket, including bytes that a failed receiver no longer
     * took.
     */
    public int byteCount;

    private final Socket socket;

    private final RawContent content;

    private OutputStream receiver;

    private final OutputStream cache;

    private final File file;

    public StreamPump(FtpClient client, RawContent content) {
        this(client, null, null, content, null);
    }

    public StreamPump(FtpClient client, OutputStream receiver) {
        this(client, receiver, null, null, null);
    }

    public StreamPump(FtpClient client, OutputStream cache, RawContent content) {
        this(client, null, cache, content, null);
    }

    public StreamPump(FtpClient client, OutputStream receiver, OutputStream cache, File file) {
        this(client, receiver, cache, null, file);
    }

    @SneakyThrows
    private StreamPump(FtpClient client, OutputStream receiver, OutputStream cache, RawContent content, File file) {
        this.receiver = receiver;
        this.cache = cache;
        this.content = content;
        this.file = file;
        // The data connection opens here, when the pump is made. A connect failure is thrown from
        // the constructor through SneakyThrows.
        this.socket = new Socket(client.passiveHost, client.passivePort);
    }

    @SneakyThrows
    public final void execute() {
        ByteArrayOutputStream data = content != null ? new ByteArrayOutputStream(4096) : null;
        try (InputStream in = socket.getInputStream()) {
            byte[] buffer = new byte[32768];
            int read;
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                byteCount += read;
                if (receiver != null) {
                    try {
                        receiver.write(buffer, 0, read);
                    } catch (Exception e) {
                        // A failing receiver is only dropped, and the loop goes on. A failing
                        // cache write instead ends the whole transfer.
                        receiver = null;
                    }
                }
                if (cache != null) {
                    cache.write(buffer, 0, read);
                }
                if (data != null) {
                    data.write(buffer, 0, read);
                }
            }
            if (receiver != null) {
                // Flushed only if the receiver survived the whole copy.
                receiver.flush();
            }
        } catch (Exception e) {
            if (file != null) {
                // Any failure, from a read or a cache write, deletes the file and rethrows.
                // content.bytes then keeps its old value.
                file.delete();
            }
            throw e;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        if (data != null) {
            // content.bytes is set only after a complete transfer and after the socket has been
            // closed.
            content.bytes = data.toByteArray();
        }
    }
}
