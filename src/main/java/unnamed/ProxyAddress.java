/*
 * Fixed host and port of an upstream proxy; toString joins them, so example.org and 8080 give
 * example.org:8080.
 */
package unnamed;

/**
 * Host and port of an upstream proxy.
 */
public final class ProxyAddress {

    public final String host;

    public final int port;

    public ProxyAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public final String toString() {
        return new StringBuilder(host.length() + 6).append(host).append(':').append(port).toString();
    }
}
