/*
 * Thread that reads a stream to its end and discards the data, then closes it, ignoring errors
 * from reading or closing.
 */
package unnamed;

import java.io.InputStream;

final class StreamDrainer extends Thread {

    private InputStream stream;

    StreamDrainer(InputStream input) {
        stream = input;
    }

    public final void run() {
        byte[] buffer = new byte[100];
        try {
            while (stream.read(buffer, 0, 100) != -1);
        } catch (Throwable t) {
        }
        try {
            stream.close();
        } catch (Throwable ta) {
        }
        stream = null;
    }
}
