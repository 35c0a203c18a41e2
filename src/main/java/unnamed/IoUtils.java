package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class IoUtils {

    /**
     * Skips the first line of the stream, then reads length-prefixed
     * blocks into the array, filling it from the last element down, and
     * closes the stream.
     */
    public static void readBlocks(InputStream input, byte[][] blocks) {
        try {
            StringBuilder builder = new StringBuilder();
            int ch;
            // The first line is read and discarded.
            while ((ch = input.read()) != '\n' && ch != -1) {
                builder.append((char)ch);
            }
            byte[] header = new byte[2];
            for (int i = blocks.length; i-- > 0;) {
                // The two-byte big-endian length is read in full, e.g. bytes 0x01
                // 0x02 give 258.
                int n = 0;
                while (n < header.length && (ch = input.read(header, n, header.length - n)) != -1) {
                    n += ch;
                }
                int length = ((header[0] & 255) << 8) | (header[1] & 255);
                byte[] block = new byte[length];
                int j = 0;
                int len = length;
                // Loops because one read may return fewer bytes; at end of stream the rest of the
                // block stays zero.
                while (len > 0 && (ch = input.read(block, j, len)) != -1) {
                    len -= ch;
                    j += ch;
                }
                blocks[i] = block;
            }
            input.close();
        } catch (Throwable t) {
            // Checked exceptions propagate without being declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Names from root to leaf; the root keeps its full string because its name is empty.
     */
    private static List splitPath(File path) {
        List list = new ArrayList();
        while (path != null) {
            String name = path.getName();
            if (name.length() == 0) {
                name = path.toString();
            }
            list.add(0, name);
            path = path.getParentFile();
        }
        // A name of two backslashes marks a UNC path, so the next name is the server, merged into
        // one root.
        if ("\\\\".equals(list.get(0))) {
            list.remove(0);
            String server = (String) list.get(0);
            list.remove(0);
            list.add(0, "\\\\" + server);
        }
        return list;
    }

    /**
     * Returns the path of the target relative to the base directory, or
     * "absolute " followed by the target's path when no relative path
     * leads to it.
     *
     * @param documentBase The directory containing the source file.
     * @param target The file to which a path will be generated.
     * @return The path from the base directory to the target.
     */
    public static String relativePath(File documentBase, File target) {
        File absolutePath;
        try {
            absolutePath = documentBase.getCanonicalFile();
        } catch (Throwable t) {
            absolutePath = documentBase;
        }
        File targetAbsolute;
        try {
            targetAbsolute = target.getCanonicalFile();
        } catch (Throwable t) {
            targetAbsolute = target;
        }
        List basePath = splitPath(absolutePath);
        List pages = splitPath(targetAbsolute);
        // Different roots or UNC paths cannot be reached relatively.
        if (((String)basePath.get(0)).equals(pages.get(0)) &&
                !("\\\\".equals(basePath.get(0))) &&
                !("\\\\".equals(pages.get(0)))) {
            StringBuffer buffer = new StringBuffer(100);
            int i = 0;
            int length = basePath.size();
            if (length > pages.size()) {
                length = pages.size();
            }
            // Counts how many leading names both paths share.
            for (; i < length &&
                    ((String)basePath.get(i)).equals(pages.get(i)); ++i);
            for (int j = i; j < basePath.size(); ++j) {
                buffer.append("../");
            }
            for (int k = i; k < pages.size(); ++k) {
                buffer.append((String)pages.get(k)).append('/');
            }
            // Drops the trailing separator when at least one name was appended.
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            String pathString = buffer.toString();
            // The relative path is used only if resolving it gives back the same target.
            File testFile = resolvePath(absolutePath, pathString);
            if (!(targetAbsolute.toString()).equals(testFile.toString())) {
                return "absolute " + targetAbsolute.toString();
            }
            return pathString;
        }
        return "absolute " + targetAbsolute.toString();
    }

    /**
     * Translates a path relative to a directory, possibly preceded by
     * "absolute" or "relative".
     *
     * @param base The directory containing the source file.
     * @param pathString An absolute path or a path relative to the base
     * directory.
     * @return The target of the specified path.
     */
    public static File resolvePath(File base, String pathString) {
        // The prefix is 9 characters; a bare prefix falls through and is used as a relative name.
        if (pathString.startsWith("absolute ") && pathString.length() > 9) {
            File targetAbsolute =
                    new File(pathString.substring(9));
            try {
                targetAbsolute = targetAbsolute.getCanonicalFile();
            } catch (Exception e) {
            }
            return targetAbsolute;
        }
        if (pathString.startsWith("relative ") && pathString.length() > 9) {
            pathString = pathString.substring(9);
        }
        File readFile = new File(base, pathString);
        File absoluteFile;
        try {
            absoluteFile = readFile.getCanonicalFile();
            if (PlatformFlags.isWindows) {
                // A drive-letter path appended to the base yields a second colon.
                String absolutePath = absoluteFile.getAbsolutePath();
                int idx1 = absolutePath.indexOf(':');
                int idx2 = absolutePath.lastIndexOf(':');
                int firstColon = pathString.indexOf(':');
                // Only when the result has a colon at index 1 and another after index 2, and
                // pathString itself starts with a drive letter.
                if (idx1 == 1 && idx2 > 2 && firstColon == 1) {
                    absoluteFile = new File(pathString);
                }
            }
        } catch (Exception e2) {
            absoluteFile = new File(pathString);
        }
        return absoluteFile;
    }

    /**
     * Creates a byte array from the ISO-8859-1 bytes of the setup string
     * followed by the data bytes.
     *
     * @param setup The first part of the resulting bytes.
     * @param data The last part of the resulting bytes.
     * @return The byte array containing the concatenation of the setup
     * bytes with the data bytes.
     */
    public static byte[] concatBytes(String setup, byte[] data) {
        // A null setup returns data as is, not a copy.
        if (setup == null) {
            if (data != null) {
                return data;
            }
            return new byte[0];
        }
        byte[] setupBytes;
        try {
            // ISO-8859-1 maps each char to one byte; the platform default is the fallback.
            setupBytes = setup.getBytes("ISO-8859-1");
        } catch (Exception e) {
            setupBytes = setup.getBytes();
        }
        if (data == null) {
            return setupBytes;
        }
        byte[] totalBytes =
                new byte[setupBytes.length + data.length];
        System.arraycopy(setupBytes, 0, totalBytes, 0, setupBytes.length);
        System.arraycopy(data, 0, totalBytes, setupBytes.length, data.length);
        return totalBytes;
    }

    /**
     * Guesses a content type from the first characters of a file, or
     * returns null when none matches.
     */
    public static String guessMimeType(String head) {
        // Expects head already lowercased; checks run in order, so the first match wins.
        if (head.startsWith("gif8")) {
            return "image/gif";
        }
        if (head.indexOf("png", 1) == 1) {
            return "image/png";
        }
        if (head.startsWith("pk") || head.startsWith("\u001f\u008b\b")) {
            return "application/zip";
        }
        if (head.startsWith("fws")) {
            return "application/futuresplash";
        }
        if (head.startsWith("mscf")) {
            return "application/x-tar";
        }
        if (head.startsWith("\u00ff\u00f8\u00ff") ||
                head.indexOf("jfif") != -1) {
            return "image/jpeg";
        }
        if (head.startsWith("\u00ea\u00fe\u00ba\u00be")) {
            return "application/java";
        }
        if (head.indexOf("**ace**") != -1) {
            return "application/zip";
        }
        if (head.startsWith("%pdf-")) {
            return "application/pdf";
        }
        if (head.startsWith("mz")) {
            return "application/octet-stream";
        }
        if (head.startsWith("bm")) {
            return "image/bmp";
        }
        // "fws" was matched above, so only "cws" can reach this return.
        if (head.startsWith("fws") || head.startsWith("cws")) {
            return "application/x-shockwave-flash";
        }
        if (head.startsWith("riff")) {
            return "audio/wav";
        }
        if (head.startsWith("bzh91")) {
            return "application/x-bzip2";
        }
        if (head.startsWith("mthd")) {
            return "audio/mid";
        }
        if (head.startsWith("rar!\032\007")) {
            return "audio/mid";
        }
        return null;
    }

    /**
     * Gets a short description of the specified Throwable.
     *
     * @param e The Throwable to describe.
     * @return The generated description.
     */
    public static String describeThrowable(Throwable e) {
        String eString = e.getClass().toString();
        // When the name has no "Exception" or "Error" after the last dot, the result is empty.
        int i = eString.lastIndexOf('.') + 1;
        if (i > 0) {
            int j = eString.lastIndexOf("Exception");
            if (j == -1) {
                j = eString.lastIndexOf("Error");
            }
            if (i < j) {
                eString = eString.substring(i, j);
                // The message is optional.
                String message;
                if ((message = e.getMessage()) != null &&
                        (message = message.trim()).length() > 0) {
                    eString = new StringBuilder(100).
                            append(eString).append(": ").append(message).toString();
                }
                return eString;
            }
        }
        return "";
    }

    /**
     * Prints each exception in the cause chain; each line ends in CRLF and frames with no line
     * number omit it.
     */
    private static void appendStackTrace(StringBuilder builder, Throwable e) {
        do {
            builder.append(e.getClass().getName());
            String message = e.getLocalizedMessage();
            if (message != null) {
                builder.append(": ").append(message);
            }
            builder.append("\r\n");
            StackTraceElement[] elements = e.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                StackTraceElement element = elements[i];
                builder.append(element.getClassName()).append('.').
                        append(element.getMethodName());
                int line = element.getLineNumber();
                if (line >= 0) {
                    builder.append(':').append(element.getLineNumber());
                }
                builder.append("\r\n");
            }
            builder.append("\r\n");
        } while ((e = e.getCause()) != null);
    }

    public static void printError(Object caller, Throwable e) {
        StringBuilder builder = new StringBuilder().append(caller).append(' ');
        appendStackTrace(builder, e);
        System.err.println(builder);
    }

    /**
     * Rethrows any Throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
