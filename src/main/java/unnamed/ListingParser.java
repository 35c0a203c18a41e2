/*
 * Turns one line of an FTP directory listing into an FtpListEntry, picking the reader by style.
 * Both listing readers split the line on spaces, take a fixed number of leading fields, and keep
 * the rest, with its inner spaces, as the name. Any exception, such as a size that is not a
 * number, is caught here and turned into null.
 */
package unnamed;

import java.util.StringTokenizer;

/**
 * Parses one line of an FTP listing. Style 1 is a plain NLST name, 2 a UNIX-style LIST line
 * ("-rw-r--r-- 1 user group 1234 Jan 01 12:00 name"), 3 a Windows-style one
 * ("01-02-03  04:05PM  1234 name" or with "&lt;DIR&gt;"). A line that does not parse gives null.
 */
public final class ListingParser {

    public final FtpListEntry parseListing(int style, String line) {
        // The line is trimmed before any style is checked, so a blank line gives null even for
        // style 1.
        if (line == null || (line = line.trim()).length() == 0) {
            return null;
        }
        try {
            switch (style) {
            case 1:
                return new FtpListEntry(line, -1, null, false);
            case 2:
                return parseUnix(line);
            case 3:
                return parseWindows(line);
            default:
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static FtpListEntry parseUnix(String line) {
        char type = line.charAt(0);
        if (type != '-' && type != 'd' && type != 'l') {
            return null;
        }
        // Spaces come back as tokens, so gluing the remaining tokens together rebuilds a name like
        // "my file" exactly.
        StringTokenizer tok = new StringTokenizer(line, " ", true);
        // permissions, links, owner, group, size, month, day, time or year, then the name with its
        // spaces kept
        String[] fields = new String[8];
        int n = 0;
        while (n < 8 && tok.hasMoreTokens()) {
            String t = tok.nextToken();
            if (!" ".equals(t)) {
                fields[n++] = t;
            }
        }
        if (n < 8) {
            return null;
        }
        // For "drwxr-xr-x 2 u g 4096 Jan 01 12:00 my dir", the eight fields end at "12:00" and the
        // name is "my dir".
        StringBuilder name = new StringBuilder();
        while (tok.hasMoreTokens()) {
            name.append(tok.nextToken());
        }
        String text = name.toString().trim();
        if (text.length() == 0) {
            return null;
        }
        // A link line "a -> b" keeps only "a".
        if (type == 'l') {
            int arrow = text.indexOf(" -> ");
            if (arrow != -1) {
                text = text.substring(0, arrow);
            }
        }
        long size = Long.parseLong(fields[4]);
        String date = new StringBuilder(20).append(fields[5]).append(' ').append(fields[6]).append(' ')
                .append(fields[7]).toString();
        boolean dir = type == 'd';
        // A size above Integer.MAX_VALUE is capped, so a 5 GB file reports 2147483647.
        return new FtpListEntry(text, dir ? -1 : (int) Math.min(size, Integer.MAX_VALUE), date, dir);
    }

    private static FtpListEntry parseWindows(String line) {
        StringTokenizer tok = new StringTokenizer(line, " ", true);
        String[] fields = new String[3];
        int n = 0;
        while (n < 3 && tok.hasMoreTokens()) {
            String t = tok.nextToken();
            if (!" ".equals(t)) {
                fields[n++] = t;
            }
        }
        // The first field has to look like a dashed date such as "01-02-03", or the line is
        // rejected.
        if (n < 3 || fields[0].indexOf('-') == -1) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        while (tok.hasMoreTokens()) {
            name.append(tok.nextToken());
        }
        String text = name.toString().trim();
        if (text.length() == 0) {
            return null;
        }
        boolean dir = "<DIR>".equalsIgnoreCase(fields[2]);
        // A size field that is neither "<DIR>" nor a number throws, and parseListing turns that
        // into null.
        int size = dir ? -1 : (int) Math.min(Long.parseLong(fields[2]), Integer.MAX_VALUE);
        return new FtpListEntry(text, size, fields[0] + ' ' + fields[1], dir);
    }
}
