package unnamed;

public final class UrlBuilder {

    /**
     * URL type.
     * 
     * 0 by default; set to 1 for ftp and 3 for https.
     */
    public int type = 0;

    public String scheme;

    public String hostPrefix;

    public String hostSuffix;

    /**
     * The port from the last buildUrl call, or the scheme default when none was parsed.
     */
    private int port;

    public String portSuffix;

    public String authority;

    public UrlBuilder() {}

    /**
     * Decodes % escapes repeatedly; decoded characters up to and including space are dropped.
     */
    private static String decodePercentEncoding(String s) {
        // Differs from StringUtils.decodePercent in two ways: decoded values up to 32 (controls
        // and space) are dropped, so "%20a" gives "a", and an invalid digit always resumes right
        // after its '%'.
        if (s.indexOf('%', 0) == -1) return s;

        boolean wasBB;
        do {
            final int l = s.length();
            final StringBuilder b = new StringBuilder(l);
            int s1, s2;
            s1 = s2 = 0;
            wasBB = false;
            char c;
            int v1, x, y;
            while ((x = s.indexOf('%', s2)) != -1 && x + 3 <= l) {
                y = ++x;
                switch (c = s.charAt(x)) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        v1 = (c - '0') << 4;
                        break;
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                        v1 = (c - 'a' + 10) << 4;
                        break;
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                        v1 = (c - 'A' + 10) << 4;
                        break;
                    default:
                        x = s2 = y;
                        continue;
                }

                switch (c = s.charAt(++x)) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        v1 += c - '0';
                        break;
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                        v1 += c - 'a' + 10;
                        break;
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                        v1 += c - 'A' + 10;
                        break;
                    default:
                        x = s2 = y;
                        continue;
                }

                // Drops the character: copies the text before '%' and skips all three characters.
                if (v1 <= ' ') {
                    b.append(s.substring(s1, x - 2));
                    s1 = s2 = x + 1;
                    continue;
                }

                // A decoded '%' forces another pass, so "%2541" ends as "A".
                if (v1 == '%') wasBB = true;
                b.append(s.substring(s1, x - 2)).append((char) (v1));
                s1 = s2 = x + 1;
            }
            if (s1 != 0) s = b.append(s.substring(s1)).toString();
        } while (wasBB);
        return s;
    }

    public final String buildUrl(final String host, final String url) {
        String _url;
        int x = 80; // default port: 80 (http) ; 21 (ftp) ; 443 (https)
        int y;
        _url = url;

        // The comma is searched from index 3, so a comma in the first three characters is not a
        // scheme separator.
        if ((y = _url.indexOf(',', 3)) == -1) {
            scheme = "http";
        } else {
            scheme = _url.substring(0, y);
            _url = _url.substring(y + 1);
            if ("ftp".equals(scheme)) {
                x = 21;
                type = 1;
            } else if ("https".equals(scheme)) {
                x = 443;
                type = 3;
            } else throw new IllegalArgumentException("");
        }

        if (host.indexOf('.') != -1) {
            hostPrefix = "";
            try {
                port = Integer.parseInt(_url);
            } catch (final Exception e) {
                port = x;
            }
            hostSuffix = "";
        } else {
            // Undotted host: the last '.' splits rest into a prefix that keeps the dot and a
            // suffix; only the suffix is percent-decoded and searched for a port.
            if ((y = _url.lastIndexOf('.')) != -1) {
                hostPrefix = _url.substring(0, y + 1);
                hostSuffix = _url.substring(y + 1);
            } else {
                hostPrefix = "";
                hostSuffix = _url;
            }

            hostSuffix = decodePercentEncoding(hostSuffix);
            if ((y = hostSuffix.indexOf(':')) == -1) {
                port = x;
            } else {
                try {
                    port = Integer.parseInt(hostSuffix.substring(y + 1));
                    hostSuffix = hostSuffix.substring(0, y);
                } catch (final Exception e) {
                    // On a non-numeric port the default is used and hostSuffix keeps its ":..."
                    // text.
                    port = x;
                }
            }
            hostSuffix = new StringBuilder(10).append('.').append(hostSuffix).toString();
        }

        // authority holds hostSuffix and portSuffix only, without prefix or host.
        if (x != port) {
            portSuffix = new StringBuilder(8).append(':').append(port).toString();
            authority = new StringBuilder(14).append(hostSuffix).append(portSuffix).toString();
        } else {
            portSuffix = "";
            authority = hostSuffix;
        }

        return (new StringBuilder(60)).append(scheme).append("://").append(hostPrefix).append(host).append(hostSuffix).append(portSuffix).toString();
    }
}
