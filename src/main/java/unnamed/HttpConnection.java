package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import lombok.SneakyThrows;

/**
 * HTTP over a socket that the subclass opens in connect2(): sends the request, reads the status
 * line and headers, and hands out the body (plain, by Content-Length or chunked). The socket is
 * kept for the next request only when the response says keep-alive and its body was read to the
 * end.
 */
public abstract class HttpConnection extends AbstractFtpClient {

    protected ProxyAddress route;

    protected InputStream inputStream;

    protected OutputStream outputStream2;

    /** Body of the current response; null once it has been read or when there is none. */
    private InputStream body;

    private boolean reusable;

    /**
     * Sends the request to host:port, reusing the open socket when it leads there, and reads the
     * response head. A reused socket that fails is replaced once by a new one.
     */
    protected final HttpResponse execute(String host, int port) throws IOException, RequestException {
        // A socket is reused only for the same host and port and only after the last body was
        // read. A pending body would leave its bytes ahead of the next response.
        if (socket != null && (port != this.port || !host.equals(this.host) || body != null)) {
            disconnect();
        }
        this.host = host;
        this.port = port;
        // Noted before opening: only a reused socket gets the retry, since it may have been closed
        // while idle.
        boolean reused = socket != null;
        if (!reused) {
            open();
        }
        try {
            exchange();
        } catch (IOException e) {
            // On a fresh socket, a failure is real and is passed on.
            if (!reused) {
                disconnect();
                throw e;
            }
            // The retry uses a new socket, and a second failure is thrown.
            disconnect();
            open();
            exchange();
        }
        return httpResponse;
    }

    private void open() throws IOException, RequestException {
        connect2();
        // Buffered because readLine reads one byte at a time.
        inputStream = new BufferedInputStream(inputStream);
    }

    private void exchange() throws IOException {
        outputStream2.write(httpRequest.encodeBytes());
        outputStream2.flush();
        HttpResponse response;
        do {
            response = readHead(inputStream);
            // 1xx replies are interim, the real one follows
        } while (response.statusCode >= 100 && response.statusCode < 200);
        httpResponse = response;
        // Keep-alive can still be dropped below when the body's end is unknown or when reading it
        // fails.
        reusable = response.isKeepAlive();
        int length = response.getContentLength();
        // Requests matching isMethod(3), and 204 and 304 replies, are treated as having no body,
        // whatever the headers say.
        if (httpRequest.isMethod(3) || response.statusCode == 204 || response.statusCode == 304) {
            body = null;
        } else if (response.containsValue("Transfer-Encoding", "chunked")) {
            // The header is removed because the body handed out is already dechunked.
            response.remove("Transfer-Encoding");
            body = new ChunkedInputStream(inputStream);
        } else if (length >= 0) {
            // A length of 0 still leaves a body pending until it is read, so an unread one closes
            // the socket on the next execute.
            body = new BoundedInputStream(inputStream, length);
        } else {
            // the body ends when the server closes the connection
            reusable = false;
            body = inputStream;
        }
        // A reply without a body on a socket that can't be reused closes it at once.
        if (body == null && !reusable) {
            disconnect();
        }
    }

    /** Makes the TLS handshake check that the server's certificate is for the host asked for. */
    static void verifyHostName(SSLSocket ssl) {
        SSLParameters params = ssl.getSSLParameters();
        // Without an endpoint identification algorithm, the handshake checks only the certificate
        // chain and not the host name.
        params.setEndpointIdentificationAlgorithm("HTTPS");
        ssl.setSSLParameters(params);
    }

    /**
     * Reads a status line and headers up to the blank line; the content type is parsed.
     */
    static HttpResponse readHead(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) {
            throw new IOException("no response");
        }
        HttpResponse response = new HttpResponse(line);
        // The end of the stream also stops the header loop, so a truncated head is accepted as it
        // is.
        while ((line = readLine(in)) != null && line.length() > 0) {
            response.parseLine(line);
        }
        response.parseContentType();
        return response;
    }

    /**
     * Reads one ISO-8859-1 line without its CR LF; null at end of stream.
     */
    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder(80);
        int c;
        // Each byte maps to one char (ISO-8859-1), and every CR is dropped, not only the one
        // before LF.
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                return sb.toString();
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        // At the end of the stream, a partial line is still returned; null comes only when nothing
        // was read.
        return sb.length() > 0 ? sb.toString() : null;
    }

    @Override
    public void disconnect() {
        body = null;
        // Each close is tried on its own, so one failure doesn't leave the others open.
        try {
            if (outputStream2 != null) {
                outputStream2.close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        // The nulls make socket != null the test for an open connection in execute.
        outputStream2 = null;
        inputStream = null;
        socket = null;
    }

    /**
     * Ends the body: a socket whose response allows it is kept for the next request.
     */
    private void endBody() {
        body = null;
        if (!reusable) {
            disconnect();
        }
    }

    @Override
    public final void retrieveTo(OutputStream outputStream) throws IOException {
        // The body is read to its end even if the receiver fails, and the receiver's exception
        // comes afterwards.
        IOException failure = copyBody(outputStream, null);
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public final RawContent retrieveBytes() throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream(8192);
        // A ByteArrayOutputStream never fails on write, so no receiver exception is lost here.
        copyBody(data, null);
        return new RawContent(data.toByteArray(), httpResponse.charset);
    }

    /**
     * Stores the body in temp (as a cache file, with the trailer) and returns it as well.
     */
    @Override
    @SneakyThrows
    public final RawContent retrieveFile(File temp) {
        ByteArrayOutputStream data = new ByteArrayOutputStream(8192);
        OutputStream cache = openOutput(temp);
        try {
            copyBody(data, cache);
        } catch (IOException e) {
            closeOutput();
            throw e;
        }
        finishOutput(cache);
        return new RawContent(data.toByteArray(), httpResponse.charset);
    }

    /**
     * Sends the body to outputStream and stores it in temp as a cache file. A receiver that fails
     * part way does not stop the storing; its exception is thrown once the file is complete.
     */
    @Override
    public final void retrieve(OutputStream outputStream, File temp, boolean rawFile) throws IOException {
        OutputStream cache = openOutput(temp);
        IOException failure;
        try {
            failure = copyBody(outputStream, cache);
        } catch (IOException e) {
            // On a read failure temp goes to discardFile and the error is thrown.
            discardFile(temp);
            throw e;
        }
        // The file is finished before the receiver's failure is thrown.
        finishOutput(cache);
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Copies the body to out and, when given, to cache. A failing out is dropped and its exception
     * returned, so the cache still gets everything.
     */
    private IOException copyBody(OutputStream out, OutputStream cache) throws IOException {
        InputStream in = body;
        IOException outFailure = null;
        if (in != null) {
            // Reads up to 32 KiB at a time.
            byte[] buffer = new byte[32768];
            int read;
            try {
                while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                    if (out != null) {
                        try {
                            out.write(buffer, 0, read);
                        } catch (IOException e) {
                            outFailure = e;
                            // After its first failure the receiver gets no more bytes, but reading
                            // goes on for the cache and to reach the end of the body.
                            out = null;
                        }
                    }
                    if (cache != null) {
                        cache.write(buffer, 0, read);
                    }
                }
                if (in instanceof ChunkedInputStream) {
                    // the trailer ends the chunked body; the next response follows it
                    ((ChunkedInputStream) in).readTrailers(false, httpResponse);
                }
            } catch (IOException e) {
                // A body cut short leaves the socket at an unknown position, so it is never
                // reused.
                reusable = false;
                endBody();
                throw e;
            } catch (RuntimeException e) {
                // A runtime failure closes the socket the same way.
                reusable = false;
                endBody();
                throw e;
            }
        }
        if (out != null) {
            out.flush();
        }
        // The body was read to its end, so a keep-alive socket stays open.
        endBody();
        return outFailure;
    }

    /**
     * Nothing of the body is wanted: an unread body is abandoned with the connection.
     */
    @Override
    public final void noop() {
        // An unread body would sit before the next response, so the socket is closed; with no body
        // pending it stays open.
        if (body != null) {
            disconnect();
        }
    }

    /**
     * Gives at most length bytes of the underlying stream and does not close it.
     */
    private static final class BoundedInputStream extends InputStream {
        private final InputStream in;
        private long left;

        BoundedInputStream(InputStream in, long length) {
            this.in = in;
            this.left = length;
        }

        @Override
        public int read() throws IOException {
            // left starts at the Content-Length, so a length of 0 ends at once without touching
            // the socket.
            if (left <= 0) {
                return -1;
            }
            int c = in.read();
            if (c != -1) {
                --left;
            }
            return c;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            // Never asks for more than remains, so the next response's bytes stay in the stream.
            // With left 100 and len 32768, at most 100 are read.
            int read = in.read(b, off, (int) Math.min(len, left));
            // An early end is an error, so a cut body is never taken as complete.
            if (read == -1) {
                throw new IOException("connection closed before end of body");
            }
            left -= read;
            return read;
        }
    }
}
