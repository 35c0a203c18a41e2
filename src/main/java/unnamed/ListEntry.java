/*
 * File entry built from a timestamped request, which also keeps the request's Referer header.
 */
package unnamed;

public class ListEntry extends FileEntry2 {

  public long length = -1;
  public int status;

  String referer;

  public ListEntry(TimestampedRequest request) {
    this.status = request.methodCode;
    this.source = request.url;
    // length is filled from the request's timestamp.
    this.length = request.timestamp;
    this.referer = request.get("Referer");
  }
}
