package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Network side of one fetch: the request sent and the response read for it, and the ways to take
 * the response body.
 */
public abstract class ProtocolBase {

    /**
     * The request sent for the current fetch.
     */
    protected HttpRequest httpRequest;

    /**
     * The response read for it; the retrieve methods take its body.
     */
    protected HttpResponse httpResponse;

    /** Closes the connection; failures are ignored. */
    public abstract void disconnect();

    /** Copies the body of the current response to the stream. */
    public abstract void retrieveTo(OutputStream outputStream) throws IOException;

    /** Reads the body of the current response into memory. */
    public abstract RawContent retrieveBytes() throws IOException;
}
