/*
 * Provides static string helpers: character replacement, delimiter splitting, Latin-1 checks and
 * encoding, Java-style escaping and unescaping, and repeated percent-decoding. escapeNonLatin1 and
 * escapeLinesAndNonLatin1 choose between returning the input and escapeJava by way of isLatin1. No
 * state is shared except the VOCAB hex digits that escapeJava reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public final class StringUtils {

    /**
     * Replaces chars in a String with a new String.
     * 
     * @param text The string to replace chars in.
     * @param c The char to replace.
     * @param with The new value to replace a char with.
     * 
     * @return The String with chars replaced.
     */
    public static String replaceAll(String text, char c, String with) {
        // With no occurrence the same instance is returned; otherwise each c is replaced, e.g.
        // ("a.b.c", '.', "::") gives "a::b::c".
        int s = text.indexOf(c, 0);
        if (s == -1) return text;
        StringBuffer b = new StringBuffer(text.length() + 10);
        int e = 0;
        do {
            b.append(text.substring(e, s)).append(with);
            // e moves past the replaced character and the next search starts there.
            e = ++s;
        } while ((s = text.indexOf(c, s)) != -1);
        b.append(text.substring(e));
        return b.toString();
    }
    
    /**
     * Splits a String into trimmed, non-empty parts.
     * 
     * @param text The string to split.
     * @param delim Delimiter to split by.
     * 
     * @return The segments the string has split into.
     */
    public static String[] split(final String text, final String delim) {
        // A null or blank text gives an empty array; each character of delim is a separator and
        // empty tokens are dropped, so (" a, ,b ", ",") gives ["a","b"].
        if (text != null) {
            final String s = text.trim();
            if (s.length() != 0) {
                final List l = new ArrayList();
                final StringTokenizer stoker = new StringTokenizer(s, delim);
                while (stoker.hasMoreTokens()) {
                    final String token = stoker.nextToken().trim();
                    if (token.length() > 0) l.add(token);
                }
                
                final String[] parts = new String[l.size()];
                l.toArray(parts);
                return parts;
            }
        }
        return new String[0];
    }

    /**
     * Upper-case hex digits indexed by nibble value for escapeJava.
     */
    private static final char[] VOCAB = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
                                                                 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static boolean isLatin1(final String s) {
        try {
            // Characters outside ISO-8859-1 are encoded as a replacement byte, so the round trip
            // differs and the check fails.
            return s.equals(new String(s.getBytes("ISO-8859-1"), "ISO-8859-1"));
        } catch (final Throwable t) {
            return false;
        }
    }

    public static byte[] toLatin1Bytes(final String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (final Exception ie) {
            // Falls back to the platform default charset if the name is not supported.
            return s.getBytes();
        }
    }

    public static String decodeBytes(final byte[] b, final String charSet) {
        try {
            final String s = new String(b, charSet);
            // Only a decode that re-encodes to identical bytes is accepted; malformed input or an
            // unsupported charset gives null.
            if (!Arrays.equals(b, s.intern().toString().getBytes(charSet))) return null;
            return s;
        } catch (final Exception e) {
            return null;
        }
    }

    public static String unescapeJava(final String s) {
        final int l = s.length();
        final StringBuffer b = new StringBuffer(l);
        int i, v;
        char c;
        for (i = 0; i < l;) {
            if ((c = s.charAt(i++)) == '\\') {
                if ((c = s.charAt(i++)) == 'u') {
                    v = 0;
                    for (int j = 0; j < 4; j++) {
                        switch (c = s.charAt(i++)) {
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
                                // Each hex digit shifts the value one nibble: "00e9" gives 0, 0,
                                // 14, then 14*16+9 = 233.
                                v = (v << 4) + c - '0';
                                continue;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                v = (v << 4) + c - 'a' + 10;
                                continue;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                v = (v << 4) + c - 'A' + 10;
                                continue;
                            default:
                                // A non-hex digit aborts the whole conversion rather than keeping
                                // the text.
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }
                    c = (char) v;
                } else {
                    if (c == 't') c = '\t';
                    else if (c == 'r') c = '\r';
                    else if (c == 'n') c = '\n';
                    else if (c == 'f') c = '\f';
                    else if (c == '\\') c = '\\';
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    /**
     * Escapes tabs, line breaks, backslashes and all characters outside printable ASCII as Java escapes.
     */
    public static String escapeJava(final String s) {
        final int l = s.length();
        final StringBuffer b = new StringBuffer(l << 1);
        char c;
        for (int i = 0; i < l; i++) {
            switch (c = s.charAt(i)) {
                case '\t':
                    b.append("\\t");
                    break;
                case '\n':
                    b.append("\\n");
                    break;
                case '\r':
                    b.append("\\r");
                    break;
                case '\\':
                    b.append("\\\\");
                    break;
                default:
                    if (c < 32 || c > 126) {
                        b.append("\\u").append(VOCAB[((int) c) >> 12 & 0x000F]).append(
                                VOCAB[((int) c) >> 8 & 0x000F]).append(VOCAB[((int) c) >> 4 & 0x000F]).append(
                                VOCAB[c & 0x000F]);
                        continue;
                    } else b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Returns the string unchanged if it is Latin-1, otherwise its escaped form.
     */
    public static String escapeNonLatin1(final String value) {
        // Once escaping is chosen the whole string is escaped, including tabs, backslashes and
        // Latin-1 letters above 126.
        return isLatin1(value) ? value : escapeJava(value);
    }

    /**
     * Returns the string unchanged if it is Latin-1 without line feeds, otherwise its escaped form.
     */
    public static String escapeLinesAndNonLatin1(final String value) {
        return isLatin1(value) && value.indexOf('\n') == -1 ? value : escapeJava(value);
    }

    /**
     * Decode strings encoded with % encoding. Treat '+' as normal.
     */
    public static String decodePercent(String s) {
        // Strings without '%' are returned as the same instance.
        if (s.indexOf('%', 0) == -1) return s;
        boolean wasBB;
        do {
            final int l = s.length();
            final StringBuffer b = new StringBuffer(l);
            wasBB = false;
            char c;
            int v, x;
            int s1 = 0;
            int s2 = 0;
            // A '%' needs two following characters; one in the last two positions is left as is.
            while ((x = s.indexOf('%', s2)) != -1 && x + 3 <= l) {
                // The first digit becomes the high nibble; a non-hex digit resumes the search just
                // after that '%', leaving it literal, so "%zz" stays.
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
                        v = (c - '0') << 4;
                        break;
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                        v = (c - 'a' + 10) << 4;
                        break;
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                        v = (c - 'A' + 10) << 4;
                        break;
                    default:
                        s2 = x;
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
                        v += c - '0';
                        break;
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                        v += c - 'a' + 10;
                        break;
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                        v += c - 'A' + 10;
                        break;
                    default:
                        // An invalid second digit resumes at the first digit, which may itself
                        // start a '%'-free run.
                        s2 = x - 1;
                        continue;
                }

                // A decoded '%' (from "%25") triggers another full pass, so "%2541" becomes "%41"
                // and then "A"; '+' is never touched.
                if (v == 37) wasBB = true;
                b.append(s.substring(s1, x - 2)).append((char) v);
                s2 = s1 = x + 1;
            }
            // s1 still 0 means nothing was decoded in this pass, so s is kept.
            if (s1 != 0) s = b.append(s.substring(s1)).toString();
        } while (wasBB);
        return s;
    }
}
