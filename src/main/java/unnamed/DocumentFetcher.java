package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * Reads a cache file back. A cache file holds the body, then the status and headers and then the
 * request, both of these byte-reversed (as AbstractFtpClient.finishOutput and
 * HttpRequest.toReversedBytes write them), so they are read backwards from the end of the file. A
 * file without them counts as a plain 200 body of the type its first bytes suggest.
 */
public final class DocumentFetcher {

    /** First line of a stored request, read backwards. */
    private static final String REQUEST_MARK = ">--ofni.tnatsissAbeW///*2";

    private File file;

    private int bodyLength;

    private boolean gzip;

    private HttpResponse response;

    private HttpRequest request;

    /**
     * Reads the status, headers and stored request of file. The response carries the body length
     * as Content-Length and connection as its Connection header.
     */
    public final HttpResponse fetch(File file, String connection) throws IOException {
        clear();
        LineFileReader reader = new LineFileReader();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            reader.file = raf;
            // Positions are ints; reading starts at the end of the file and moves backwards.
            reader.length = (int) raf.length();
            reader.position = reader.length;
            reader.reverse = true;
            HttpResponse stored = readTrailer(reader);
            if (stored == null) {
                // no trailer: the whole file is the body
                stored = new HttpResponse(200);
                // Without a trailer the type is guessed by reading forwards.
                reader.reverse = false;
                String type = reader.detectMimeType();
                stored.setContentType(type != null ? type : "application/octet-stream", null);
                request = null;
                bodyLength = reader.length;
            } else {
                // readTrailer leaves the position where the trailer starts, which is also the body
                // length.
                bodyLength = reader.position;
            }
            stored.parseContentType();
            // Decides whether getContent unzips; writeTo always sends the stored bytes as they
            // are.
            gzip = stored.containsValue("Content-Encoding", "gzip");
            // Content-Length is the stored body length, whether zipped or not.
            stored.replaceContentLength(bodyLength);
            stored.setConnection(connection);
            this.file = file;
            response = stored;
            return stored;
        }
    }

    /**
     * Reads request and response from the end; null when the file has no trailer. On success the
     * reader's position is the end of the body.
     */
    private HttpResponse readTrailer(LineFileReader reader) {
        try {
            String line = reader.readLineOrThrow();
            // Read backwards, the request comes first; without this mark, the file holds only a
            // response.
            if (REQUEST_MARK.equals(line)) {
                HttpRequest stored = new HttpRequest();
                stored.parseUrl(reader.readLineOrThrow());
                // A null line ends a header block.
                while ((line = reader.readLineOrThrow()) != null) {
                    stored.parseLine(line);
                }
                int dataLength = stored.getContentLength();
                if (dataLength > 0) {
                    byte[] data = new byte[dataLength];
                    // A short read of the request body means the file has no usable trailer.
                    if (reader.readBytes(data, dataLength) != dataLength) {
                        return null;
                    }
                    stored.setBody(data, false);
                }
                request = stored;
                line = reader.readLineOrThrow();
            }
            // The status line holds just the code; a non-number throws, and the whole file then
            // counts as body.
            HttpResponse stored = new HttpResponse(Integer.parseInt(line.trim()));
            while ((line = reader.readLineOrThrow()) != null) {
                stored.parseLine(line);
            }
            if (!"*/".equals(reader.readLineOrThrow())) {
                return null;
            }
            byte[] mark = new byte[4];
            if (reader.readBytes(mark, 4) != 4 || mark[0] != '-' || mark[1] != '-' || mark[2] != '!'
                    || mark[3] != '<') {
                return null;
            }
            return stored;
        } catch (Exception e) {
            // Any exception means no trailer, and a request that was only partly read is
            // forgotten.
            request = null;
            return null;
        }
    }

    /** The request stored with the last fetched file, or null. */
    public final HttpRequest lastRequest() {
        return request;
    }

    /** The body of the last fetched file, unzipped when it was stored zipped. */
    public final RawContent getContent() throws IOException {
        // Reads from offset 0, since the body always starts the file.
        byte[] bytes = new byte[bodyLength];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(bytes);
        }
        if (gzip) {
            // The buffer starts at four times the zipped size and grows if the body unzips larger.
            ByteArrayOutputStream out = new ByteArrayOutputStream(bodyLength * 4 + 16);
            try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(bytes))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            bytes = out.toByteArray();
        }
        return new RawContent(bytes, response.charset);
    }

    /** Writes the body of the last fetched file as stored (zipped when so marked). */
    public final void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[32768];
        int left = bodyLength;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            int read;
            // Stops after bodyLength bytes, so the trailer is never sent, or earlier if the file
            // is shorter.
            while (left > 0 && (read = raf.read(buffer, 0, Math.min(left, buffer.length))) != -1) {
                out.write(buffer, 0, read);
                left -= read;
            }
        }
        out.flush();
    }

    /** Forgets the last fetched file. */
    public final void clear() {
        file = null;
        response = null;
        request = null;
        bodyLength = 0;
        gzip = false;
    }
}
