/*
 * Loads each HTML template once, when the class is first used, from config/templet/html under the
 * application home directory. Each constant holds the file's text decoded as UTF-8, or null when
 * the file is absent or cannot be read. Callers must therefore handle null pages, and
 * AppConfig.instance must be set before this class is touched.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;

public final class HtmlTemplates {
    public static final String accessDeniedPage = loadTemplate("accessDenied");
    public static final String fileNotFoundPage = loadTemplate("fileNotFound");
    public static final String filterPage = loadTemplate("filter");
    public static final String notImplementedPage = loadTemplate("notImplemented");
    public static final String unsupportedSslPage = loadTemplate("noSuportetSSLversion");
    public static final String lsPage = loadTemplate("ls");
    public static final String historyPage = loadTemplate("history");
    public static final String searchPage = loadTemplate("search");
    public static final String mirrorPage = loadTemplate("mirror");
    public static final String updatePage = loadTemplate("update");
    public static final String bookmarkPage = loadTemplate("bookmark");
    public static final String htmlValidatorPage = loadTemplate("htmlValidator");

    private static String loadTemplate(String name) {
        File file;
        // For example, "accessDenied" resolves to config/templet/html/accessDenied.html under the
        // home directory.
        if (!(file = new File(AppConfig.instance.homeDir, "config/templet/html/" + name + '.' + 'h' + 't' + 'm' + 'l')).isFile()) {
            return null;
        } else {
            try (FileInputStream stream = new FileInputStream(file)) {
                int remaining;
                // The buffer is sized from the file length. The loop keeps reading until that many
                // bytes have arrived or the stream ends, because a single read may return fewer
                // bytes.
                byte[] data = new byte[remaining = (int) file.length()];

                int read;
                for (int offset = 0; remaining > 0 && (read = stream.read(data, offset, remaining)) != -1; remaining -= read) {
                    offset += read;
                }

                stream.close();
                return new String(data, "UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
    }
}
