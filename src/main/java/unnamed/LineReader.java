/*
 * Reads LF-terminated lines from a stream as ISO-8859-1 text, one byte per char, reusing a buffer
 * that grows in steps of 100 bytes.
 */
package unnamed;

import java.io.InputStream;

public final class LineReader {
    private InputStream input;
    private byte[] buffer = new byte[100];

    public LineReader(InputStream input) {
        this.input = input;
    }

    /**
     * CR bytes are dropped wherever they appear. An empty line returns null, while end of stream
     * with nothing read throws, so callers can tell a blank line from a closed stream. Text cut
     * off by end of stream is still returned as a line.
     */
    public final String readLine() {
        try {
            byte[] buffer = this.buffer;
            int lineLength = 0;
            int bufferLength = buffer.length;

            int next;
            while ((next = this.input.read()) != -1) {
                if (next != 13) {
                    if (next == 10) {
                        break;
                    }

                    // The larger array is stored in the field so later calls start with it.
                    if (lineLength == bufferLength) {
                        bufferLength += 100;
                        byte[] newBuffer = new byte[bufferLength];
                        System.arraycopy(buffer, 0, newBuffer, 0, lineLength);
                        buffer = newBuffer;
                        this.buffer = newBuffer;
                    }

                    buffer[lineLength++] = (byte) next;
                }
            }

            if (lineLength == 0) {
                if (next == -1) {
                    throw new Exception((String) null);
                } else {
                    return null;
                }
            } else {
                return new String(buffer, 0, lineLength, "ISO-8859-1");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
