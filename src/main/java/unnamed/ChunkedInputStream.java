/*
 * Decodes an HTTP chunked body read from a wrapped stream. When the current chunk is used up, each
 * read first parses a hex size line, then serves bytes from that chunk only. After a chunk's last
 * byte it swallows the two bytes that follow the chunk data. A size of zero ends the stream with
 * -1. readTrailers then feeds the remaining header-style lines to an HttpResponse, optionally
 * dropping a pending "0" size line first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ChunkedInputStream extends InputStream {
    /**
     * Bytes left in the current chunk; zero means the next read must parse a new size line.
     */
    private int chunkRemaining = 0;
    private InputStream source;
    /**
     * Shared by readLine calls and replaced by a larger array when a line overflows it.
     */
    private byte[] lineBuffer = new byte[100];

    public ChunkedInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public final int read() throws IOException {
        if (this.chunkRemaining == 0) {
            this.chunkRemaining = this.readChunkSize();
            if (this.chunkRemaining == 0) {
                return -1;
            }
        }

        int in = this.source.read();
        this.chunkRemaining--;
        if (this.chunkRemaining == 0) {
            // These two reads drop the CR and LF after the chunk data, so the next readChunkSize
            // starts on the size line.
            this.source.read();
            this.source.read();
        }

        return in;
    }

    @Override
    public final int read(byte[] buffer, int readOffset, int length) throws IOException {
        if (this.chunkRemaining == 0) {
            this.chunkRemaining = this.readChunkSize();
            if (this.chunkRemaining == 0) {
                return -1;
            }
        }

        // Caps the request at the chunk's remaining bytes so one read never runs into the next
        // size line; the source may still return fewer.
        int in = this.source.read(buffer, readOffset, this.chunkRemaining > length ? length : this.chunkRemaining);
        this.chunkRemaining -= in;
        if (this.chunkRemaining == 0) {
            this.source.read();
            this.source.read();
        }

        return in;
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }

    @Override
    public final long skip(long n) throws IOException {
        int i;
        // Skips one byte at a time through read(), so chunk boundaries and CRLF handling stay the
        // same as for normal reads; returns how many bytes were skipped before end of stream.
        for (i = 0; i < n; ++i) {
            if (this.read() == -1) {
                return (long) i;
            }
        }

        return n;
    }

    /**
     * Parses a chunk-size line. CR is ignored, LF ends the line, and everything after ';' is
     * ignored. Non-hex characters are skipped. For "1A;x\r\n" the value goes from 1 to 0x1A = 26.
     * End of stream also ends the line and returns the digits seen so far, or 0.
     */
    private int readChunkSize() throws IOException {
        int lineLength = 0;
        boolean ignoreExtended = false;

        int in;
        while ((in = this.source.read()) != -1) {
            if (in != 13) {
                if (in == 10) {
                    break;
                }

                if (in == 59) {
                    ignoreExtended = true;
                } else if (!ignoreExtended) {
                    int hexDigit = -1;
                    if (in <= 57 && in >= 48) {
                        hexDigit = in - 48;
                    } else if (in <= 70 && in >= 65) {
                        hexDigit = in - 65 + 10;
                    } else if (in >= 97 && in <= 102) {
                        hexDigit = in - 97 + 10;
                    }

                    if (hexDigit != -1) {
                        // Shifts in one hex digit: the value so far times 16, plus the digit.
                        lineLength = lineLength << 4 | hexDigit & 15;
                    }
                }
            }
        }

        return lineLength;
    }

    public final void readTrailers(boolean hasLastChunk, HttpResponse res) {
        String line;
        if (hasLastChunk) {
            // When the final size line has not been read yet, the first line is that "0" and is
            // dropped; any other first line is treated as a trailer.
            line = this.readLine();
            if (!"0".equals(line)) {
                res.parseLine(line);
            }
        }

        // readLine returns null for an empty line, which ends the trailer section.
        while ((line = this.readLine()) != null) {
            res.parseLine(line);
        }

    }

    /**
     * Collects bytes up to LF into lineBuffer, dropping CR, and decodes them as ISO-8859-1.
     * Returns null for an empty line and throws if the stream ends before anything is read; text
     * cut off by end of stream is returned as a line.
     */
    private String readLine() {
        try {
            byte[] buffer = this.lineBuffer;
            int i = 0;
            int end = buffer.length;

            int next;
            while ((next = this.source.read()) != -1) {
                if (next != 13) {
                    if (next == 10) {
                        break;
                    }

                    if (i == end) {
                        end += 100;
                        byte[] newBuffer = new byte[end];
                        System.arraycopy(buffer, 0, newBuffer, 0, i);
                        buffer = newBuffer;
                        this.lineBuffer = newBuffer;
                    }

                    buffer[i++] = (byte) next;
                }
            }

            if (i == 0) {
                if (next == -1) {
                    throw new Exception((String) null);
                } else {
                    return null;
                }
            } else {
                return new String(buffer, 0, i, "ISO-8859-1");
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
