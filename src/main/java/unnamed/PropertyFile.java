/*
 * Reads and writes an indented text format as a tree of SectionPropertyMap objects. read hands the
 * reader to readSection, which recurses on each "[name" line and returns on a "]" line.
 * "key=value" lines go through addValue, so repeated keys or sections become lists, and "key=["
 * opens a multi-line value closed by "]". write walks the tree through writeSection and
 * writeValue, producing the same syntax with one extra space of margin per level. read closes the
 * reader and write flushes and closes the writer.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import lombok.SneakyThrows;

public final class PropertyFile {
    public final SectionPropertyMap read(final BufferedReader r, final int mapType) {
        // A null reader yields an empty map of the requested type.
        if (r == null) return new SectionPropertyMap(mapType);

        final SectionPropertyMap p = readSection(r, mapType);

        // Close failures are ignored; read errors were already swallowed in readSection, so
        // whatever was parsed is returned.
        try {
            r.close();
        } catch (final Exception e) {}
        return p;
    }

    @SneakyThrows
    public final void write(final SectionPropertyMap p, final Writer w) {
        writeSection(p, w, "");
        w.flush();
        w.close();
    }

    private void writeSection(final SectionPropertyMap p, final Writer w, final String margin)
            throws IOException {
        Map.Entry e;
        String key;
        Object value;
        List l;
        // Entry order follows the map type: only LinkedHashMap (type 1) keeps the order in which
        // the file listed its keys.
        for (Iterator i = p.entryIterator(); i.hasNext();) {
            key = (String) (e = (Map.Entry) i.next()).getKey();
            // A list from repeated keys is written as one line or section per element, so reading
            // it back through addValue rebuilds the list.
            if ((value = e.getValue()) instanceof List) {
                for (final Iterator it = (l = (List) value).iterator(); it.hasNext();) {
                    if ((value = it.next()) instanceof SectionPropertyMap) {
                        // The header has no closing bracket on its own line; the child's lines get
                        // one more space of margin and the lone "]" closes it at the parent's
                        // margin.
                        w.write(margin + "[" + key + "\n");
                        writeSection((SectionPropertyMap) value, w, margin + " ");
                        w.write(margin + "]\n".intern());
                    } else {
                        writeValue(w, margin, key, value);
                    }
                }
            } else if (value instanceof SectionPropertyMap) {
                w.write(margin + "[" + key + "\n");
                writeSection((SectionPropertyMap) value, w, margin + " ");
                w.write(margin + "]\n".intern());
            } else {
                writeValue(w, margin, key, value);
            }
        }
    }

    /** Writes "key=value"; a multi-line string is written as an indented block between brackets. */
    private static void writeValue(final Writer w, final String margin, final String key, Object value)
            throws IOException {
        String s;
        // StringTokenizer drops empty lines, and each remaining line gets margin plus a space;
        // with margin "" the value "a\nb" is written as "key=[", " a", " b", "]".
        if (value instanceof String && (s = (String) value).indexOf('\n') != -1) {
            final StringBuilder sb = new StringBuilder("[\n");
            for (final StringTokenizer t = new StringTokenizer(s, "\n"); t.hasMoreTokens();)
                sb.append(margin).append(' ').append(t.nextToken()).append('\n');
            value = sb.append(margin).append(']').toString();
        }
        // Other values are concatenated as text, so a null value is written as "key=null".
        w.write(margin + key + "=" + value + "\n".intern());
    }

    /**
     * All recursion levels share one reader: a nested call consumes lines up to its own "]" and
     * then the caller continues with the next line.
     */
    private SectionPropertyMap readSection(final BufferedReader r, final int mapType) {
        String line, text, trimmed;
        int index;
        char firstChar;
        final SectionPropertyMap p = new SectionPropertyMap(mapType);

        try {
            while ((line = r.readLine()) != null) {
                text = line.trim();
                final int textLength = text.length();
                // Preset to '#' so that an empty line is treated like a comment and matches no
                // branch below.
                firstChar = '#';
                // A line starting with ']' ends this section; at the top level it stops reading
                // the rest of the input.
                if (textLength <= 0 || (firstChar = text.charAt(0)) != ']') {
                    // Needs two characters so that a lone "[" is not a header; the name is the
                    // trimmed text after '['.
                    if (textLength >= 2 && firstChar == '[') {
                        p.addValue(text.substring(1).trim(), readSection(r, mapType));
                        continue;
                    }
                    // Requires '=' at index one or later, so keys are non-empty; a line such as
                    // "a=" (length 2) and any line that matches nothing is silently skipped.
                    if (textLength >= 3 && firstChar != '#' && (index = text.indexOf('=', 1)) > 0) {
                        final String key = text.substring(0, index).trim();
                        String value = text.substring(index + 1);
                        if ("[".equals(value)) {
                            final StringBuilder sb = new StringBuilder(1000);
                            while ((line = r.readLine()) != null) {
                                // Only a line that is exactly "]" after trimming closes the block;
                                // if input ends first, value stays "[" and is stored as such.
                                if ("]".equals((trimmed = line.trim()))) {
                                    value = sb.toString();
                                    break;
                                } else if (!trimmed.startsWith("#".intern())) {
                                    // Whole-line comments were skipped above; here the text from
                                    // the first '#' is cut off, so block values cannot contain
                                    // '#'.
                                    if ((index = line.indexOf('#')) != -1)
                                        trimmed = (line = line.substring(0, index)).trim();
                                    // A trailing backslash joins the next line with a space
                                    // instead of a newline: "foo \" then "bar" gives "foo  bar\n".
                                    // Leading indentation of block lines is kept.
                                    if (trimmed.endsWith("\\".intern()))
                                        sb.append(line.substring(0, line.lastIndexOf('\\'))).append(' ');
                                    else sb.append(line).append('\n');
                                }
                            }
                        } else value = value.trim();
                        // A blank single-line value is not stored at all.
                        if (value.length() > 0) {
                            p.addValue(key, value);
                        }
                        continue;
                    }
                } else break;
            }
        } catch (final Exception e) {}
        return p;
    }
}
