/*
 * Plain socket client for request type 0. execute stores the route, request and settings, then
 * passes the inherited execute one of two targets: the proxy's host and port, with the request
 * marked for an absolute URI, or the URL's host and effective port. connect2 opens the socket and
 * its two streams.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public final class PlainSocketClient extends HttpConnection
{
    @Override
    public final boolean supportsType(int type)
    {
        if (0 == type) {
            return true;
        }
        return false;
    }

    @Override
    public final HttpResponse execute(ProxyAddress route, HttpRequest request, Profile settings)
            throws IOException, RequestException
    {
        this.route = route;
        this.httpRequest = request;
        this.settings = settings;
        Url url = request.url;
        if (this.route != null)
        {
            request.absoluteUri = true;
            return execute(this.route.host, this.route.port);
        }
        return execute(url.host, url.effectivePort);
    }

    @Override
    protected final void connect2()
            throws IOException
    {
        socket = new Socket(host, port);
        inputStream = socket.getInputStream();
        outputStream2 = socket.getOutputStream();
    }
}
