package unnamed;

import java.io.File;

/**
 * Maps a URL to its file in the cache. The file lies under a cache folder at
 * {@code <domain>/<[https,|ftp,]sub.tld[:port]>/<path>/<file[?query]>}; a folder URL is stored
 * under the index name {@code index.MM3.html}. UrlBuilder.buildUrl turns the first two folder
 * names back into the URL's origin.
 * <p>
 * The constructor strips session ids (by the session-id rules) and takes the parts the filter
 * rules test; resolve() works out the key (the path relative to a cache folder) and the file in
 * the first cache folder; checkFile() looks for the file in every cache folder in turn.
 */
public final class Download implements Comparable {

    /**
     * File names that stand for a folder URL; the first is the one the cache writes. A redirect to
     * one of them is not followed as a new page.
     */
    static final String[] indexNames = {
        "index.MM3.html", "index.html", "index.htm", "index.shtml", "index.php", "index.asp",
        "index.aspx", "index.jsp", "index.cgi", "default.htm", "default.html", "default.asp",
        "default.aspx"
    };

    /**
     * The character each char below 256 becomes in a cache file name: control characters and
     * those that file systems refuse become '_'.
     */
    static final char[] charMap = new char[256];

    static {
        for (int c = 0; c < 256; c++) {
            // Below 32 only control characters are mapped; from 32 up, only 127 and the characters
            // listed below become '_'.
            charMap[c] = (c < 32 || c == 127) ? '_' : (char) c;
        }
        charMap['\\'] = '_';
        charMap['/'] = '_';
        charMap[':'] = '_';
        charMap['*'] = '_';
        charMap['"'] = '_';
        charMap['<'] = '_';
        charMap['>'] = '_';
        charMap['|'] = '_';
    }

    /** The URL, without the session ids the rules remove. */
    public Url url;

    /** The URL text the cache compares, after session ids were removed. */
    public String canonicalUrl;

    /** URL path, as the filter rules test it. */
    public String path;

    /** File name, or null for a folder URL. */
    public String filename;

    /** File name without its extension, or null for a folder URL. */
    public String baseName;

    /** Lower-case extension of the file name, or null. */
    public String extension;

    public String query;

    /** Why this URL can't be loaded; null when it can. */
    public FetchError error;

    /** The advertising filter rule that matched, set by isBlocked(). */
    public UrlPattern matchedAdRule;

    /** Path of the cache file relative to a cache folder, set by resolve(). */
    public String key;

    /**
     * The cache file: after resolve() the one in the first cache folder, after checkFile() the
     * existing one, if any.
     */
    public File localFile;

    /** Whether checkFile() found the cache file. */
    public boolean fromCache;

    private final File[] cacheDirs;

    private final SimpleUrlRule[] adFilterRules;

    private final int archiveMode;

    private final ArchivalFilter[][] archiveRules;

    /**
     * @param archiveMode 0: nothing is stored, 1: everything, 2: as the archive rules say
     * @param archiveRules the archive rules with action 2 at index 0, the others at index 1
     */
    public Download(Url url, File[] cacheDirs, SimpleUrlRule[] adFilterRules, UrlRule[] sessionIdRules,
            int archiveMode, ArchivalFilter[][] archiveRules) {
        this.cacheDirs = cacheDirs;
        this.adFilterRules = adFilterRules;
        this.archiveMode = archiveMode;
        this.archiveRules = archiveRules;
        if (sessionIdRules != null) {
            // session ids in the query (rule types 0, 2, 3) and as path parameters of the file
            // name (types 3, 6) are removed, as HtmlWriter shows them
            String query = url.getQuery();
            String file = url.getFile();
            // Rules run from last to first, each on the text the one before left; all of them are
            // tested against the original URL.
            for (int i = sessionIdRules.length; i-- > 0;) {
                UrlRule rule = sessionIdRules[i];
                // A rule without an option delimiter can't remove options and is skipped.
                if (rule.optionDelimiter == null || !rule.matches(url) || !rule.matchesPath(url.getPath())
                        || !rule.matchesFilename(url.getFile())) {
                    continue;
                }
                if (query != null && (rule.type == 0 || rule.type == 2 || rule.type == 3)) {
                    query = rule.removeMatchingOptionsStrict(query);
                }
                if (file != null && (rule.type == 3 || rule.type == 6)) {
                    file = rule.removeMatchingOptions(file);
                }
            }
            // The URL is rebuilt only when something was removed; otherwise the same object is
            // kept.
            if (!same(query, url.getQuery()) || !same(file, url.getFile())) {
                StringBuilder sb = new StringBuilder(200);
                url.appendPath(sb);
                if (file != null) {
                    sb.append(file);
                }
                // A query left empty is dropped together with its '?'.
                if (query != null && query.length() > 0) {
                    sb.append('?').append(query);
                }
                Url stripped = new Url(sb.toString());
                // The original URL's data is carried over to the rebuilt one.
                if (url.hasData()) {
                    stripped.setData(url.getData());
                }
                url = stripped;
            }
        }
        this.url = url;
        canonicalUrl = url.href;
        path = url.getPath();
        filename = url.getFile();
        extension = url.extension;
        query = url.getQuery();
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            baseName = dot == -1 ? filename : filename.substring(0, dot);
        }
        // Only schemes 0, 1 (ftp) and 3 (https) can be loaded; any other gets an error that holds
        // the scheme.
        if (!url.isScheme(0) && !url.isScheme(1) && !url.isScheme(3)) {
            error = new FetchError(url.scheme);
        }
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public final boolean hasError() {
        return error != null;
    }

    /**
     * True when an advertising filter rule matches; that rule is kept in matchedAdRule.
     */
    public final boolean isBlocked() {
        if (adFilterRules != null) {
            // Rules are tested from last to first; the first match wins and is kept.
            for (int i = adFilterRules.length; i-- > 0;) {
                SimpleUrlRule rule = adFilterRules[i];
                if (rule.matches(url) && rule.matchesPath(path) && rule.matchesFilename(filename)) {
                    matchedAdRule = rule;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for the program's own pages: a URL without domain, or one on the proxy's own host and
     * port.
     */
    public final boolean isLocal() {
        return url.domain == null || url.domain.length() == 0
                || url.effectivePort == AppConfig.instance.proxyPort && url.isHost(AppConfig.instance.proxyHost);
    }

    /**
     * Whether the archive mode and rules let this URL be stored: a matching rule of action 2
     * ("don't store") keeps it out, a matching rule of action 1 stores it, and without a matching
     * rule it is stored.
     */
    public final boolean isCacheable() {
        // A URL with an error is never stored, whatever the mode.
        if (archiveMode <= 0 || error != null) {
            return false;
        }
        if (archiveMode == 1 || archiveRules == null) {
            return true;
        }
        // Group 0 (action 2) is tested before group 1, so a "don't store" rule wins over a storing
        // rule that also matches.
        for (int group = 0; group < archiveRules.length; group++) {
            ArchivalFilter[] rules = archiveRules[group];
            if (rules != null) {
                for (int i = rules.length; i-- > 0;) {
                    ArchivalFilter rule = rules[i];
                    if (rule.matches(url) && rule.matchesPath(path) && rule.matchesFilename(filename)) {
                        return !rule.matchesAction(2);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Works out key and the cache file in the first cache folder.
     */
    public final void resolve() {
        StringBuilder sb = new StringBuilder(200);
        String tld = url.getTld();
        String domain = url.domain;
        // A domain of "." or ".." is escaped so that it can't name the parent folder.
        appendMapped(sb, ".".equals(domain) || "..".equals(domain) ? domain.replace(".", "%2E") : domain);
        sb.append('/');
        if (url.isScheme(3)) {
            sb.append("https,");
        } else if (url.isScheme(1)) {
            sb.append("ftp,");
        }
        if (tld == null) {
            // an IP address or a name without dots: the folder holds only the port
            sb.append(url.effectivePort);
        } else {
            String subdomain = url.getSubdomain();
            if (subdomain != null) {
                sb.append(subdomain).append('.');
            }
            sb.append(tld);
            // A port equal to url.port is left out of the folder name.
            if (url.effectivePort != url.port) {
                sb.append(':').append(url.effectivePort);
            }
        }
        // each path segment is a folder; "." and ".." are written escaped so that they stay
        // inside the cache folder
        for (String segment : path.split("/")) {
            if (segment.length() > 0) {
                appendMapped(sb.append('/'), ".".equals(segment) || "..".equals(segment)
                        ? segment.replace(".", "%2E") : segment);
            }
        }
        sb.append('/');
        if (filename == null) {
            sb.append(indexNames[0]);
        } else {
            // ".." as a file name is escaped so that it can't climb out of its folder.
            appendMapped(sb, "..".equals(filename) ? "%2E%2E" : filename);
        }
        // A non-null empty query still adds '?', unlike the constructor's rebuilt URL.
        if (query != null) {
            appendMapped(sb.append('?'), query);
        }
        key = sb.toString();
        // Without cache folders, localFile stays null.
        localFile = cacheDirs != null && cacheDirs.length > 0 ? new File(cacheDirs[0], key) : null;
    }

    private static void appendMapped(StringBuilder sb, String text) {
        for (int i = 0, n = text.length(); i < n; i++) {
            char ch = text.charAt(i);
            // Characters from 256 up are kept; for example, "a:b" becomes "a_b".
            sb.append(ch < 256 ? charMap[ch] : ch);
        }
    }

    /**
     * Looks for the cache file in each cache folder in turn; the first found becomes localFile and
     * sets fromCache. Without one, localFile stays in the first folder.
     */
    public final void checkFile() {
        // resolve() runs only once; later calls reuse key.
        if (key == null) {
            resolve();
        }
        fromCache = false;
        if (cacheDirs != null) {
            for (int i = 0; i < cacheDirs.length; i++) {
                File file = new File(cacheDirs[i], key);
                if (file.isFile()) {
                    localFile = file;
                    fromCache = true;
                    return;
                }
            }
            if (cacheDirs.length > 0) {
                localFile = new File(cacheDirs[0], key);
            }
        }
    }

    @Override
    public final int compareTo(Object other) {
        // Downloads sort in the order of their URLs.
        return url.compareTo(((Download) other).url);
    }

    @Override
    public final String toString() {
        return url.href;
    }
}
