/*
 * Provides the cache-file handling that FTP-style clients share. openOutput opens a file stream on
 * a temporary file and, for text content with gzipText set, wraps it in gzip. The retrieve methods
 * write the body through the stream it returns. finishOutput then appends a header trailer and
 * closes the file, while closeOutput and discardFile abandon it. The unwrapped file stream is kept
 * in a field between these calls, so openOutput must run before finishOutput or closeOutput, and
 * settings and httpResponse must already be set.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

public abstract class AbstractFtpClient extends ProtocolBase {

    protected Socket socket;
    protected String host;
    protected int port;

    /**
     * The raw file stream opened by openOutput, or null when no cache file is open; closeOutput
     * and discardFile check this before closing.
     */
    private OutputStream outputStream;

    protected Profile settings;

    public abstract boolean supportsType(int type);

    public abstract HttpResponse execute(ProxyAddress paramProxyAddress, HttpRequest request2, Profile request)
            throws java.io.IOException, RequestException;

    protected abstract void connect2() throws java.io.IOException, RequestException;

    public abstract void noop();

    @SneakyThrows
    protected final OutputStream openOutput(File temp) {
        this.outputStream = new FileOutputStream(temp);
        OutputStream response = this.outputStream;
        // Only text content is compressed when gzipText is set; gzipped then marks the stream
        // as gzip for finishOutput.
        if ((this.settings.gzipText) && (this.httpResponse.isContentTypeOf("text/"))) {
            this.httpResponse.gzipped = true;
            response = new GZIPOutputStream(response);
        }
        return response;
    }

    @SneakyThrows
    protected final void finishOutput(OutputStream outputStream) {
        // The cast holds only because gzipped was set in openOutput together with the gzip
        // wrapper.
        if (this.httpResponse.gzipped) {
            ((GZIPOutputStream) outputStream).finish();
            outputStream.flush();
        }

        // Switches to the unwrapped file stream, so the header trailer after the body is never
        // compressed, even when the body was gzipped.
        outputStream = this.outputStream;
        HttpResponse response = this.httpResponse;

        // The trailer starts with the status code line, then one "Name:value" line per header
        // present. Content-Length is added only for gzipped bodies with a positive length: a
        // gzipped body of length 512 gives "Content-Encoding:gzip" and then "Content-Length:512".
        StringBuilder localSB = new StringBuilder(150).append(response.statusCode).append('\n');

        if (response.gzipped) {
            localSB.append("Content-Encoding:gzip\n");
            int contentLength;
            if ((contentLength = response.getContentLength()) > 0) {
                localSB.append("Content-Length:").append(contentLength).append('\n');
            }

        }

        String lastModified;
        if ((lastModified = response.get("Last-Modified")) != null) {
            localSB.append("Last-Modified:").append(lastModified).append('\n');
        }

        if (response.contentType != null) {
            localSB.append("Content-Type:").append(response.contentType);
            if (response.charset != null) {
                localSB.append("; charset=").append(response.charset);
            }

            localSB.append('\n');
        }

        String disposition;
        if ((disposition = response.get("Content-Disposition")) != null) {
            localSB.append("Content-Disposition:").append(disposition).append('\n');
        }

        localSB.append("\n*/\n--!<");

        // The header text and then the request's bytes are appended after the body in the same
        // file; the field is nulled afterwards, so a later closeOutput does nothing.
        outputStream.write(HttpResponse.toReversedBytes(localSB));

        this.outputStream.write(httpRequest.toReversedBytes());
        this.outputStream.flush();
        this.outputStream.close();
        this.outputStream = null;
    }

    /**
     * Closes the cache file that openOutput opened, if one is open; a close error is ignored.
     */
    protected final void closeOutput() {
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            }
            catch (Exception localException2) {
            }
            this.outputStream = null;
        }
    }

    /**
     * Abandons a download: it flushes and closes any open cache file, ignoring flush errors, then
     * drops the connection and deletes the temporary file.
     */
    protected final void discardFile(File temp) {
        if (this.outputStream != null) {
            try {
                this.outputStream.flush();
            }
            catch (Exception localException1) {
            }
            closeOutput();
        }
        disconnect();

        temp.delete();
    }

    public abstract RawContent retrieveFile(File temp);

    /**
     * Writes the body to temp through openOutput, retrieveTo and finishOutput, in that order;
     * try-with-resources then closes the stream that openOutput returned.
     */
    @SneakyThrows
    public final void downloadTo(File temp) {

        try (OutputStream os = openOutput(temp)) {
            retrieveTo(os);
            finishOutput(os);
        }
    }

    public abstract void retrieve(OutputStream outputStream, File temp, boolean b) throws java.io.IOException;
}
