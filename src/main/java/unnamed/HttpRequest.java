/*
 * Models an HTTP request: method text with a matching numeric code, a Url that also carries the
 * body, a version string, and headers inherited from HttpHeaders. A request is built from a method
 * code and Url, or by parsing a request line through parseUrl. It can then be written in several
 * ways: encodeBytes and writeTo for the wire, writeHeaders for a chosen subset of headers,
 * appendTo as escaped HTML, toString as plain text, and toReversedBytes as a byte-reversed form
 * holding only the method, URL, cookies, content type and body.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public class HttpRequest extends HttpHeaders {
    /**
     * 1 GET, 2 POST, 3 HEAD, 4 CONNECT, 0 for any other parsed method; kept in step with method.
     */
    public int methodCode = 1;
    /**
     * Method text keeps a trailing space so it can be placed directly before the URI.
     */
    public String method = "GET ";
    public Url url;
    /**
     * Version text keeps a leading space, e.g. " HTTP/1.1"; it stays null after the no-arg
     * constructor until a request line is parsed.
     */
    public String httpVersion;
    /**
     * When true, encodeBytes and toString write the full URL; otherwise they write only the
     * request URI.
     */
    public boolean absoluteUri = false;

    public HttpRequest() {
    }

    public HttpRequest(int methodCode, Url url) {
        this.methodCode = methodCode;
        this.url = url;
        this.httpVersion = " HTTP/1.0";
        // An unknown code is kept as given, but the method text falls back to "GET ".
        switch (this.methodCode) {
            case 2:
                this.method = "POST ";
                return;
            case 3:
                this.method = "HEAD ";
                return;
            case 4:
                this.method = "CONNECT ";
                return;
            default:
                this.method = "GET ";
                return;
        }
    }

    /**
     * Parses the request line and replaces url with a new Url built from the request target.
     */
    public final Url parseUrl(String requestLine) {
        this.url = new Url(this.parseRequestLine(requestLine));
        return this.url;
    }

    /**
     * Splits at the first and last spaces. For "get /a HTTP/1.1" this gives method "GET ", code 1,
     * target "/a" and version " HTTP/1.1". With a single space, as in "GET /a", the rest of the
     * line is the target and the version becomes " HTTP/1.0". A line with no space throws.
     */
    public String parseRequestLine(String requestLine) {
        try {
            int space = requestLine.indexOf(32);
            if (space == -1) {
                throw new Exception((String) null);
            } else {
                // The substring keeps the space so the comparisons below match the constants,
                // which include it.
                this.method = requestLine.substring(0, space + 1).toUpperCase();
                if ("GET ".equals(this.method)) {
                    this.methodCode = 1;
                } else if ("POST ".equals(this.method)) {
                    this.methodCode = 2;
                } else if ("HEAD ".equals(this.method)) {
                    this.methodCode = 3;
                } else if ("CONNECT ".equals(this.method)) {
                    this.methodCode = 4;
                } else {
                    this.methodCode = 0;
                }

                int lastSpace = requestLine.lastIndexOf(32);
                String url;
                if (space == lastSpace) {
                    this.httpVersion = " HTTP/1.0";
                    url = requestLine.substring(space + 1);
                } else {
                    this.httpVersion = requestLine.substring(lastSpace);
                    url = requestLine.substring(space + 1, lastSpace);
                }

                return url;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final boolean isMethod(int methodCode) {
        return this.methodCode == methodCode;
    }

    /**
     * Stores the body on url; when sameLength is true, Content-Length is replaced with
     * data.length.
     */
    public final void setBody(byte[] data, boolean sameLength) {
        this.url.setData(data);
        if (sameLength) {
            this.replaceContentLength(data.length);
        }

    }

    /**
     * Serializes the request line, cookies and body with the byte order reversed.
     */
    public final byte[] toReversedBytes() {
        // The header text is built first and reversed together with the body at the end.
        StringBuilder builder = new StringBuilder(200);
        builder.append(">--ofni.tnatsissAbeW///*2\n").append(this.method).append(this.url).append('\n');
        Iterator it = this.headers.iterator();

        while (it.hasNext()) {
            HttpHeader h = (HttpHeader) it.next();
            if (h.nameEquals("Cookie")) {
                builder.append("Cookie:").append(h.value).append('\n');
            }
        }

        byte[] data;
        if ((data = this.url.getData()) != null) {
            // Scans from the last header back to the first, so only the last Content-Type is
            // written.
            int i = this.headers.size();
            while (i-- > 0) {
                HttpHeader h = (HttpHeader) this.headers.get(i);
                if (h.nameEquals("Content-Type")) {
                    builder.append("Content-Type:").append(h.value).append('\n');
                    break;
                }
            }
            // The blank line after Content-Length separates the header text from the body before
            // reversal.
            builder.append("Content-Length:").append(data.length).append("\n\n");

            // Body bytes come first, reversed, then the header text, reversed, so reading the
            // result from back to front gives the header text and then the body.
            return concatReversed(builder, data);
        } else {
            builder.append('\n');
            // Without a body, only the header text and a closing blank line are encoded.
            return toReversedBytes(builder);
        }
    }

    public final byte[] encodeBytes() {
        StringBuilder builder = new StringBuilder(1000);
        // HttpHeader.appendTo ends each header with CRLF, and one more CRLF closes the block
        // before the body bytes are appended.
        builder.append(this.method).append(this.absoluteUri ? this.url.toString() : this.url.getRequestUri()).append(this.httpVersion).append("\r\n");
        Iterator it = this.headers.iterator();

        while (it.hasNext()) {
            HttpHeader h = (HttpHeader) it.next();
            h.appendTo(builder);
        }

        builder.append("\r\n");
        return IoUtils.concatBytes(builder.toString(), this.url.getData());
    }

    @Override
    public final void writeTo(OutputStream output) {
        try {
            // Drops any stored Date header so the fresh one written below is the only one.
            this.remove("Date");
            StringBuilder builder = new StringBuilder(1000);
            // Unlike encodeBytes, this always writes the whole url through its toString; the Date
            // uses the inherited DATE_FORMAT at call time.
            builder.append(this.method).append(this.url).append(this.httpVersion).append("\r\nDate: ").append(DATE_FORMAT.format(new Date())).append("\r\n");
            Iterator it = this.headers.iterator();

            HttpHeader h;
            while (it.hasNext()) {
                h = (HttpHeader) it.next();
                h.appendTo(builder);
            }

            builder.append("\r\n");
            output.write(builder.toString().getBytes("UTF-8"));
            if (this.url.hasData()) {
                output.write(this.url.getData());
                // The body is followed by two LF bytes.
                output.write(10);
                output.write(10);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * headers must be sorted in natural String order because Arrays.binarySearch is used; only
     * headers whose exact name is found are written, so {"Cookie","Host"} keeps Host but drops
     * "host".
     */
    public final void writeHeaders(OutputStream output, String[] headers) throws IOException {
        StringBuilder builder = new StringBuilder(1000);
        builder.append(this.method).append(this.url).append(this.httpVersion).append("\r\n");
        Iterator it = this.headers.iterator();

        while (it.hasNext()) {
            HttpHeader h = (HttpHeader) it.next();
            if (Arrays.binarySearch(headers, h.name) >= 0) {
                h.appendTo(builder);
            }
        }

        builder.append("\r\n");
        output.write(builder.toString().getBytes("UTF-8"));
        if (this.url.hasData()) {
            output.write(this.url.getData());
            output.write(10);
            output.write(10);
        }
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        // Escaped once and reused for both the href attribute and the link text.
        String urlText = escapeHtml(this.url);
        builder.append(escapeHtml(this.method)).append("<a href='").append(urlText).append("'>").append(urlText).append("</a>").append(escapeHtml(this.httpVersion)).append("<br />");
        Iterator it = this.headers.iterator();

        while (it.hasNext()) {
            HttpHeader h = (HttpHeader) it.next();
            // Header lines here end with CRLF, not <br />.
            builder.append(escapeHtml(h.name)).append(": ").append(escapeHtml(h.value)).append("\r\n");
        }

        String dataText;
        if ((dataText = this.url.getDataText()) != null) {
            builder.append("<br />").append(escapeHtml(dataText));
        }

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(1000);
        // The request line ends with LF, but header lines still end with CRLF from
        // HttpHeader.appendTo.
        builder.append(this.method).append(this.absoluteUri ? this.url.toString() : this.url.getRequestUri()).append(this.httpVersion).append('\n');
        Iterator it = this.headers.iterator();

        HttpHeader h;
        while (it.hasNext()) {
            h = (HttpHeader) it.next();
            h.appendTo(builder);
        }

        String dataText;
        if ((dataText = this.url.getDataText()) != null) {
            builder.append('\n').append(dataText).append('\n');
        }

        return builder.toString();
    }

    /**
     * Writes the data bytes in reverse order, then the builder's characters in reverse order.
     */
    private static byte[] concatReversed(StringBuilder builder, byte[] data) {
        // The result is the body length plus the builder length; each char is narrowed to one
        // byte, so only chars up to 255 keep their value.
        int bufferSize = builder.length();
        int i = data.length;
        byte[] bytes = new byte[bufferSize + i];

        int j;
        int bufferPointer;
        // For data {1,2,3} and builder "ab" the result is {3,2,1,'b','a'}.
        for (j = 0; i-- > 0; bytes[j++] = data[i]) {
            ;
        }

        for (bufferPointer = bufferSize; bufferPointer-- > 0; bytes[j++] = (byte) builder.charAt(bufferPointer)) {
            ;
        }

        return bytes;
    }

    /**
     * String.valueOf turns null into "null"; all five HTML-special characters are escaped,
     * including both quotes, so the result can sit inside an attribute.
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
