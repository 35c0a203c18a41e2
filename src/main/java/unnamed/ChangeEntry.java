/*
 * Pairs a request-derived list entry with the response it received.
 */
package unnamed;

public final class ChangeEntry extends ListEntry {

  HttpResponse payload;

  public ChangeEntry(TimestampedRequest request, HttpResponse payload) {
    super(request);
    this.payload = payload;
  }
}
