package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a file line by line or in blocks while counting the bytes consumed.
 */
final class LineReader2 {
    private byte[] buffer;
    /**
     * Counts the bytes consumed, including those skipped at the start.
     */
    long position;
    private FileInputStream stream;

    
    LineReader2(File file) {
        buffer = new byte[100];
        
        try {
            stream = new FileInputStream(file);
            position = 0L;
        }
        catch (Throwable t) {
            // Rethrows the failure unchecked, even though this constructor declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    
    LineReader2(File file, int pos) throws IOException {
        /**
         * Create reader for the given resource
         */
        this(file);
        
        /**
         * Perform skip on file
         */
        position = pos;
        // The skip result is ignored, so position can exceed the bytes actually skipped.
        stream.skip(position);
    }
    
    
    /**
     * Closes the underlying stream, ignoring any error.
     */
    public final void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        }
        catch (Exception e) {
            /**
             * Intentionally implemented empty
             */
        }
    }
    

    /**
     * Reads the next line out from the input stream.
     *
     * @return The next line, or <code>null</code> for an empty line. Throws when the end of
     * the stream is reached before any byte was read.
     */
    public final String readLine() {
        // Lines are split on '\n', and every '\r' is dropped, even one in the middle of a line.
        byte[] buffer = this.buffer;
        int pos = 0;
        int b;
        int len = buffer.length;
        
        try {
            while ((b = stream.read()) != -1) {
                
                position++;
                if (b == '\r') {
                    continue;
                }
                else if (b == '\n') {
                    break;
                }
                else if (pos == len) {
                    /**
                     * Resize buffer
                     */
                    int align = 100;
                    len+= align;

                    byte[] b1 = new byte[len];
                    System.arraycopy(buffer, 0, b1, 0, pos);
                    this.buffer = buffer = b1;
                }
                buffer[pos++] = (byte) b;
            }

            // A bare newline returns null; end of stream with nothing read throws, which is how
            // callers detect the end.
            if (pos == 0) {
                if (b == -1) {
                    throw new Exception((String) null);
                }
                
                return null;
            }
            else {
                return new String(buffer, 0, pos, "UTF-8");
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    
    /**
     * Reads block of data from the resource. Reads until the requested length
     * was read or the end of the stream is reached.
     *
     * @param len The fixed-length block size to read
     * @return The number of bytes read
     * @throws IOException if any I/O operation reports an error
     */
    public final int read(byte[] buffer, int len) throws IOException {
        /**
         * Read data from file stream
         */
        int b;
        int offset;
        
        offset = 0;
        // Loops because a single read may return fewer bytes than requested.
        while (len > 0 && (b = stream.read(buffer, offset, len)) != -1) {
            offset+= b;
            len-= b;
        }
        
        /**
         * Increment current position
         */
        position+= offset;
        
        return offset;
    }


    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
