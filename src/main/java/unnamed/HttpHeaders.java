/*
 * Keeps HTTP headers as an ordered list of name/value entries, so repeated names are allowed and
 * insertion order is kept. Raw lines are split at the first colon, and known names are respelled
 * in a standard form through a binary search of a sorted lower-case table. Single-value lookups
 * scan from the end, so the most recently added entry of a name wins, while getAll returns every
 * match in order. Subclasses supply the output side through writeTo and appendTo.
 */
package unnamed;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Holds and processes HTTP headers.
 */
public abstract class HttpHeaders {

    /**
     * Holds HttpHeader entries in arrival order; several entries may share one name.
     */
    protected List headers = new ArrayList();

    protected HttpHeaders() {
    }

    public abstract void writeTo(OutputStream output);

    public abstract void appendTo(StringBuilder builder);

    /**
     * Splits "Name: value" at the first colon, skips every character at or below a space after it,
     * and adds the pair. Any exception is swallowed and the line is dropped. A line with no colon
     * ends up here, and so does a line with nothing but blanks after the colon, because charAt
     * runs past the end.
     */
    public final void parseLine(String line) {
        try {
            int firstColon = line.indexOf(':');
            int endOfKey = firstColon;
            do {
                ++firstColon;
            } while (line.charAt(firstColon) <= ' ');

            String key = line.substring(0, endOfKey);
            // The binary search works only because LOWER_CASE_HEADER_NAMES is sorted. For example,
            // "CONTENT-TYPE" lowers to "content-type", hits index 10, and is stored as
            // "Content-Type". Unknown names keep their original spelling.
            int normalIndex = Arrays.binarySearch(LOWER_CASE_HEADER_NAMES, key.toLowerCase());
            add((normalIndex >= 0 ? HEADER_NAMES[normalIndex] : key),
              line.substring(firstColon));
        } catch (Exception exc) {
        }
    }

    public final void add(String name, Object value) {
        // A null value is ignored, so add never stores an entry with a null value.
        if (value != null) {
            headers.add(new HttpHeader(name, value));
        }
    }

    /**
     * Leaves exactly one entry for the name. The last matching entry takes the new value and keeps
     * its position, and every earlier duplicate is removed. A null value removes all entries for
     * the name, and if nothing matches the pair is appended.
     */
    public final void set(String name, Object value) {
        if (value == null) {
            remove(name);
        } else {
            int index = headers.size();
            while (index-- > 0) {
                HttpHeader header = (HttpHeader)headers.get(index);
                if (header.nameEquals(name)) {
                    header.value = value;
                    // The index keeps falling, so each removal shifts only entries that have
                    // already been visited.
                    while (index-- > 0) {
                        if (((HttpHeader)headers.get(index)).nameEquals(name)) {
                            headers.remove(index);
                        }
                    }
                    return;
                }
            }
            add(name, value);
        }
    }

    /**
     * Returns the last entry with the name, or null if there is none.
     */
    public final HttpHeader getEntry(String name) {
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            if (header.nameEquals(name)) {
                return header;
            }
        }
        return null;
    }

    public final String get(String name) {
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            if (header.nameEquals(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public final boolean contains(String name) {
        int index = headers.size();
        while (index-- > 0) {
            if (((HttpHeader)headers.get(index)).nameEquals(name)) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsValue(String name, String value) {
        // Only the last entry with the name is compared, using its getLowerCaseValue result. If no
        // entry has the name, compareTo stays null and the result is false.
        String compareTo = null;
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            if (header.nameEquals(name)) {
                compareTo = header.getLowerCaseValue();
                break;
            }
        }
        return value.equals(compareTo);
    }

    public final Collection getAll(String name) {
        int index = headers.size();
        // Sized to the full header count, which is the most it could ever hold.
        List accumulator = new ArrayList(index);
        HttpHeader header;
        for (int i = 0; i < index; ++i) {
            header = (HttpHeader)headers.get(i);
            if (header.nameEquals(name)) {
                accumulator.add(header);
            }
        }
        return accumulator;
    }

    /**
     * Walking backwards lets remove(index) run without skipping the entry that slides into the
     * freed slot.
     */
    public final boolean remove(String name) {
        boolean removed = false;
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            if (header.nameEquals(name)) {
                headers.remove(index);
                removed = true;
            }
        }
        return removed;
    }

    public final void stripCacheControl() {
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            String key = header.name;
            if ("Pragma".equals(key) || "Cache-Control".equals(key)) {
                String value = header.getLowerCaseValue();
                if (!"no-cache".equals(value)) {
                    if (!"max-age=0".equals(value)) {
                        headers.remove(index);
                    }
                }
            }
        }
    }

    public final void clear() {
        headers.clear();
    }

    public final void setContentLength(int value) {
        // Appends another entry and leaves any earlier Content-Length in place;
        // replaceContentLength replaces existing entries instead.
        add("Content-Length", new Integer(value));
    }

    public final void replaceContentLength(int value) {
        set("Content-Length", new Integer(value));
    }

    /**
     * Reads the last Content-Length entry. A text value is parsed and cached back as an Integer. A
     * value that fails to parse is removed and the scan moves on to an earlier entry: with entries
     * "12" then "abc", "abc" is dropped and 12 is returned. The result is -1 when no entry is
     * usable.
     */
    public final int getContentLength() {
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            if (header.nameEquals("Content-Length")) {
                Object value = header.value;
                if (value instanceof Integer) {
                    return ((Integer)value).intValue();
                }
                try {
                    int intValue = Integer.parseInt(value.toString());
                    header.value = new Integer(intValue);
                    return intValue;
                } catch (Exception exc) {
                    headers.remove(index);
                }
            }
        }
        return -1;
    }

    public final void addConnection(String value) {
        add("Connection", value);
    }

    public final void setConnection(String value) {
        set("Connection", value);
    }

    /**
     * Looks only at the last Connection entry. A value containing keep-alive gives "keep-alive";
     * any other value, a null value, or no entry at all gives "close".
     */
    public final String getConnection() {
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            if (header.nameEquals("Connection")) {
                String value = header.getLowerCaseValue();
                if (value != null) {
                    if (value.indexOf("keep-alive", 0) != -1) {
                        return "keep-alive";
                    }
                }
                return "close";
            }
        }
        return "close";
    }

    /**
     * Applies the same test as getConnection but returns a boolean.
     */
    public final boolean isKeepAlive() {
        int index = headers.size();
        while (index-- > 0) {
            HttpHeader header = (HttpHeader)headers.get(index);
            if (header.nameEquals("Connection")) {
                String value = header.getLowerCaseValue();
                if (value != null) {
                    if (value.indexOf("keep-alive", 0) != -1) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Copies the characters in reverse order and keeps only the low eight bits of each char. For
     * example, "ab" becomes the bytes of 'b' followed by 'a'.
     */
    public static byte[] toReversedBytes(StringBuilder sb) {
        int length = sb.length();
        byte[] bytes = new byte[length];
        int i = 0;
        while (length-- > 0) {
            bytes[i++] = (byte)sb.charAt(length);
        }
        return bytes;
    }

    /**
     * Same order and length as LOWER_CASE_HEADER_NAMES; parseLine maps an index found there to the
     * spelling at the same index here.
     */
    private static final String[] HEADER_NAMES = {
        "Accept",
        "Accept-Charset",
        "Accept-Encoding",
        "Accept-Language",
        "Authorization",
        "Cache-Control",
        "Connection",
        "Content-Disposition",
        "Content-Encoding",
        "Content-Length",
        "Content-Type",
        "Cookie",
        "Date",
        "Expires",
        "Host",
        "If-Match",
        "If-Modified-Since",
        "If-None-Match",
        "If-Range",
        "If-Unmodified-Since",
        "Keep-Alive",
        "Last-Modified",
        "Location",
        "Pragma",
        "Proxy-Authorization",
        "Proxy-Connection",
        "Range",
        "Referer",
        "Set-Cookie",
        "Transfer-Encoding",
        "User-Agent",
        "WWW-Authenticate"
    };

    /**
     * Must stay sorted and aligned entry for entry with HEADER_NAMES, or the binary search in
     * parseLine misses names or maps them to the wrong spelling.
     */
    private static final String[] LOWER_CASE_HEADER_NAMES = {
        "accept",
        "accept-charset",
        "accept-encoding",
        "accept-language",
        "authorization",
        "cache-control",
        "connection",
        "content-disposition",
        "content-encoding",
        "content-length",
        "content-type",
        "cookie",
        "date",
        "expires",
        "host",
        "if-match",
        "if-modified-since",
        "if-none-match",
        "if-range",
        "if-unmodified-since",
        "keep-alive",
        "last-modified",
        "location",
        "pragma",
        "proxy-authorization",
        "proxy-connection",
        "range",
        "referer",
        "set-cookie",
        "transfer-encoding",
        "user-agent",
        "www-authenticate"
    };

    /**
     * The English locale keeps day and month names in English whatever the default locale is.
     */
    protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
      "EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    static {
        // With lenient parsing, out-of-range fields roll over into the next unit instead of making
        // the parse fail.
        DATE_FORMAT.setLenient(true);
    }
}
