/*
 * An HttpRequest that also carries a timestamp supplied by the caller.
 */
package unnamed;

public final class TimestampedRequest extends HttpRequest {
    public long timestamp;

    public TimestampedRequest(long timestamp) {
        this.timestamp = timestamp;
    }
}
