/*
 * Holds an HTTP status and headers, built from a numeric code or parsed from a status line;
 * ChunkedInputStream also passes trailer lines to it. parseContentType reads the Content-Type
 * header into a lower-cased media type and a charset, and setContentType writes them back as one
 * header; isContentTypeOf tests the cached type. The header block is written as ISO-8859-1 bytes
 * by toHeaderBytes, as UTF-8 by writeTo, as escaped HTML by appendTo and as plain text by
 * toString.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

/**
 * also for internal parse the http status
 */
public final class HttpResponse extends HttpHeaders {
    /**
     * Protocol text with a trailing space; the status-line constructor replaces it with the parsed
     * prefix.
     */
    private String statusPrefix = "HTTP/1.0 ";
    public int statusCode;
    /**
     * A parsed message keeps its leading space, e.g. " Not Found"; when null, serializers write no
     * message and getStatusMessage uses a built-in phrase.
     */
    private String statusMessage;

    public String contentType;
    public String charset;

    public boolean gzipped;

    /**
     * The prefix stays "HTTP/1.0 " and no message is stored.
     */
    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * e.g. "HTTP/1.0 200 OK"
     */
    public HttpResponse(String statusLine) {
        // Trims, then splits at the first two spaces. "HTTP/1.1 404 Not Found" gives prefix
        // "HTTP/1.1 ", code 404 and message " Not Found"; "HTTP/1.1 204" gives no message. A line
        // with no space, or a code that is not a number, throws.
        try {
            statusLine = statusLine.trim();
            int space = statusLine.indexOf(32);
            if (space == -1) {
                throw new Exception((String) null);
            } else {
                this.statusPrefix = statusLine.substring(0, space + 1);
                String statusCode;
                int space2 = statusLine.indexOf(32, space + 1);
                if (space2 == -1) {
                    statusCode = statusLine.substring(space + 1);
                    this.statusMessage = null;
                } else {
                    this.statusMessage = statusLine.substring(space2);
                    statusCode = statusLine.substring(space + 1, space2);
                }

                try {
                    // A NumberFormatException is rethrown unchanged.
                    this.statusCode = Integer.parseInt(statusCode);
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final boolean hasStatusCode(int statusCode) {
        return this.statusCode == statusCode;
    }

    /**
     * Returns the parsed message if there is one; otherwise a fixed phrase for each listed code,
     * each starting with a space, and a default phrase for any other code.
     */
    public final String getStatusMessage() {
        if (this.statusMessage != null) {
            return this.statusMessage;
        } else {
            switch (this.statusCode) {
                case 100:
                    return " cotinue";
                case 200:
                    return " ok";
                case 301:
                    return " Moved Permanently";
                case 302:
                    return " found to location";
                case 303:
                    return " see other";
                case 304:
                    return " Not Modified";
                case 307:
                    return " temporary redirection";
                case 399:
                    return " ftp ls";
                case 401:
                    return " Unauthorized";
                case 403:
                    return " Forbidden";
                case 404:
                    return " Not Found";
                case 407:
                    return " Proxy Authentication Required";
                case 417:
                    return " Expectation Failed";
                case 500:
                    return " Internal Server Error";
                case 501:
                    return " Not Implemented";
                case 503:
                    return " Service Unavailable";
                default:
                    return " MM3-WebAssistant not implement";
            }
        }
    }

    public final String getStatusLine() {
        // Code 200 with the default prefix gives "HTTP/1.0 200 "; no message is added, only a
        // trailing space.
        return statusPrefix + statusCode + ' ';
    }

    /**
     * Both cached fields are cleared first, so with no header they stay null; a header whose value
     * is null is removed.
     */
    public final void parseContentType() {
        this.contentType = null;
        this.charset = null;
        HttpHeader h = this.getEntry("Content-Type");
        if (h != null) {
            if (h.value == null) {
                this.remove("Content-Type");
            } else {
                this.contentType = h.value.toString();
                int i = this.contentType.indexOf(';');
                if (i != -1) {
                    // The search for '=' starts 7 characters past the ';'. For "text/html;
                    // charset=UTF-8" the ';' is at 9, the search starts at 17 and finds '=' at 18,
                    // giving charset "UTF-8" and type "text/html".
                    int j = this.contentType.indexOf('=', i + 1 + 7);
                    if (j == -1) {
                        // With no '=', all text after the ';' is taken as the charset.
                        j = i;
                    }

                    this.charset = this.contentType.substring(j + 1).trim();
                    if (this.charset.isEmpty()) {
                        this.charset = null;
                    }

                    this.contentType = this.contentType.substring(0, i);
                }

                // Only the media type is lower-cased; the charset keeps its case.
                this.contentType = this.contentType.toLowerCase();
            }
        }

    }

    public final void setContentType(String contentType, String charset) {
        this.contentType = contentType;
        this.charset = charset;
        // A null contentType updates the cached fields but leaves the headers unchanged.
        if (contentType != null) {
            // Replaces any existing Content-Type header.
            this.remove("Content-Type");
            this.add("Content-Type", charset == null ? contentType : (new StringBuilder(32)).append(contentType).append("; charset=").append(charset).toString());
        }

    }

    public final boolean isContentTypeOf(String type) {
        // Prefix match against the lower-cased cached type, so "text/" matches "text/html"; it is
        // only set by parseContentType or setContentType.
        return this.contentType != null && this.contentType.startsWith(type);
    }

    /**
     * @param time milliseconds
     */
    public final String setLastModified(long time) {
        // Formats with the inherited DATE_FORMAT and returns the same text so the caller can reuse
        // it.
        String date = DATE_FORMAT.format(new Date(time));
        this.add("Last-Modified", date);
        return date;
    }

    public final byte[] toHeaderBytes() {
        StringBuilder builder = new StringBuilder(1000);
        builder.append(this.statusPrefix).append(this.statusCode);
        if (this.statusMessage != null) {
            builder.append(this.statusMessage);
        }

        builder.append("\r\n");
        Iterator it = this.headers.iterator();

        while (it.hasNext()) {
            HttpHeader h = (HttpHeader) it.next();
            h.appendTo(builder);
        }

        builder.append("\r\n");

        try {
            // ISO-8859-1 turns each char up to 255 into one byte; the fallback uses the platform
            // charset.
            return builder.toString().getBytes("ISO-8859-1");
        } catch (Exception e) {
            return builder.toString().getBytes();
        }
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        // The status code is an int and needs no escaping.
        builder.append(escapeHtml(this.statusPrefix)).append(this.statusCode);
        if (this.statusMessage != null) {
            builder.append(escapeHtml(this.statusMessage));
        }

        builder.append("<br />");
        Iterator it = this.headers.iterator();

        while (it.hasNext()) {
            HttpHeader h = (HttpHeader) it.next();
            builder.append(escapeHtml(h.name)).append(": ").append(escapeHtml(h.value)).append("<br />");
        }

    }

    @Override
    public final void writeTo(OutputStream output) {
        try {
            StringBuilder builder = new StringBuilder(1000);
            builder.append(this.statusPrefix).append(this.statusCode);
            if (this.statusMessage != null) {
                builder.append(this.statusMessage);
            }

            builder.append("\r\n");
            Iterator it = this.headers.iterator();

            while (it.hasNext()) {
                HttpHeader h = (HttpHeader) it.next();
                h.appendTo(builder);
            }

            builder.append("\r\n");
            // Same header text as toHeaderBytes, but encoded as UTF-8, and any failure is rethrown
            // unchecked.
            output.write(builder.toString().getBytes("UTF-8"));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder(1000)).append(this.statusPrefix).append(this.statusCode);
        if (this.statusMessage != null) {
            builder.append(this.statusMessage);
        }

        // The status line ends with LF while header lines keep CRLF from HttpHeader.appendTo.
        builder.append('\n');
        Iterator it = this.headers.iterator();

        while (it.hasNext()) {
            HttpHeader h = (HttpHeader) it.next();
            h.appendTo(builder);
        }

        return builder.toString();
    }

    /**
     * Same escaping as in HttpRequest: null becomes "null" and the five HTML-special characters
     * are replaced.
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
