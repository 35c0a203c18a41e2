/*
 * Holds the user's options with their defaults and the current language, and derives URLs and
 * support contacts from them. The language index, 0 for English and 1 for German, is kept in step
 * with a Locale and a date format by setLanguage, and it selects one element of the two-name page
 * arrays when documentation URLs are built. A documentation URL points either to the local proxy
 * address, to a local file under the home directory found by falling back through language and
 * documentation set, or to the public web site. resetOptions switches features off according to
 * static license flags.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Settings2 implements LanguageSource, Logger
{
    private Locale locale;
    /**
     * Public and replaced on each language change, so references held elsewhere keep the format of
     * the old locale.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Uses the default locale in effect when the class loads and is shared by all instances.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public boolean displayStatistic;
    public boolean displayProtocol;
    public boolean logBrowser;
    public boolean logPrefetch;
    public boolean logErrors;
    public boolean showProtocolFrame;
    public boolean historyOnline;
    public int logRotation;
    public boolean historyOffline;
    public boolean historyOfflinePost;
    public boolean historyOfflineGet;
    public boolean historyFileNotFound;
    public boolean historySession;
    public String proxyHost;
    public int proxyPort;
    public int adminPort;
    public int clientAccess;
    public IpRange[] accessRanges;
    public String browserProgram;
    public boolean startBrowser;
    public String homePage;
    public int language;
    public boolean showTrayIcon;
    public boolean iconifyToTray;
    public boolean cacheSurfSets;
    public boolean sortDescending;
    public boolean sortEntries;
    public String domainPrefix;
    public String domainSuffix;
    public String domain;
    public String domainCode;
    public String domainCode2;
    public int cacheLimit;
    public boolean autoUpdate;
    public int linkLimit;
    public int pageLimit;
    public String accessMode;
    public boolean synchronize;
    public boolean useCompression;
    public boolean showStatus;
    public int depth;
    public int listingView;
    public int pageSize;
    public int searchMode;
    public int delay;
    public int resultLimit;
    public int sortOrder;
    public int columnWidth;
    public boolean javaScriptEnabled;
    public int fontSize;
    public int searchHits;
    public boolean convertSessionIds;
    public String highlightStyle;
    public boolean proxyMode;
    public int updateStatus;
    /** A tray icon can be shown on this platform (set at start). */
    public boolean trayEnabled;

    /**
     * A Bootstrap is constructed and discarded before any field is set, so its constructor runs
     * first.
     */
    public Settings2()
    {
        new Bootstrap();
        this.locale = Locale.ENGLISH;
        this.dateFormat = new SimpleDateFormat("yyyy MMM dd");
        this.displayStatistic = false;
        this.displayProtocol = false;
        this.logBrowser = true;
        this.logPrefetch = false;
        this.logErrors = true;
        this.showProtocolFrame = false;
        this.historyOnline = false;
        this.logRotation = 1;
        this.historyOffline = false;
        this.historyOfflinePost = false;
        this.historyOfflineGet = false;
        this.historyFileNotFound = false;
        this.historySession = false;
        this.proxyHost = "127.0.0.1";
        this.proxyPort = 8080;
        this.adminPort = 8888;
        this.clientAccess = 0;
        this.accessRanges = null;
        this.browserProgram = null;
        this.startBrowser = false;
        this.homePage = "http://l.s";
        this.language = 0;
        this.showTrayIcon = DEFAULT_TRAY_ICON;
        this.iconifyToTray = false;
        this.cacheSurfSets = false;
        this.sortDescending = false;
        this.sortEntries = true;
        // domain must equal prefix + "." + suffix, which normalizeDomain rebuilds.
        this.domainPrefix = "l";
        this.domainSuffix = "s";
        this.domain = "l.s";
        this.domainCode = "ls";
        this.domainCode2 = "ls";
        this.cacheLimit = 100;
        this.autoUpdate = true;
        this.linkLimit = 200;
        this.pageLimit = 500;
        this.accessMode = "a";
        this.synchronize = false;
        this.useCompression = true;
        this.showStatus = true;
        this.depth = 3;
        this.listingView = 0;
        this.pageSize = 50;
        this.searchMode = 2;
        this.delay = 0;
        this.resultLimit = 50;
        this.sortOrder = 0;
        this.columnWidth = 170;
        this.javaScriptEnabled = false;
        this.fontSize = 12;
        this.searchHits = 10;
        this.convertSessionIds = false;
        this.highlightStyle = "background-color:#ff0;font-weight:normal;";
        this.proxyMode = true;
        this.updateStatus = 0;
    }

    @Override
    public final int getCount()
    {
        // Reports the language index, which is 0 or 1 after setLanguage.
        return this.language;
    }

    public final void resetOptions()
    {
        // Fields change only when licensed is false; the logging options are also cleared when
        // privateLicense is false, and proxyMode ends up as the inverse of privateLicense.
        final boolean licensed = AppFeatures.licensed;
        final boolean privateLicense = AppFeatures.privateLicense;

        if (!licensed)
        {
            if (!privateLicense)
            {
                this.displayStatistic = false;
                this.displayProtocol = false;
                this.logBrowser = false;
                this.logPrefetch = false;
                this.logErrors = false;
                this.showProtocolFrame = false;
            }

            this.historyOnline = false;
            this.historyOffline = false;
            this.historyOfflinePost = false;
            this.historyOfflineGet = false;
            this.historyFileNotFound = false;
            this.proxyHost = "127.0.0.1";
            this.clientAccess = 0;
            this.autoUpdate = false;
            this.pageSize = 50;
            this.useCompression = false;
            this.listingView = 3;
            this.sortDescending = false;
            this.proxyMode = !privateLicense;
            this.updateStatus = 1;
        }
    }

    public final void appendTimestamp(StringBuilder sb)
    {
        final Date d = new Date();

        // Both parts are formatted from the same Date, so the date and the time describe one
        // instant.
        Messages.appendMessageArgs(sb, new String[]{this.dateFormat.format(d), timeFormat.format(d)});
    }

    public final void setLanguage(final int n)
    {
        // Any value other than 1 selects English, so 2 or -1 gives language 0, which keeps
        // page[language] lookups in range.
        if (1 == n)
        {
            this.language = 1;
            this.locale = Locale.GERMAN;
        }
        else
        {
            this.language = 0;
            this.locale = Locale.ENGLISH;
        }

        // Changes the JVM-wide default locale, which affects all later locale-dependent formatting
        // in the process.
        Locale.setDefault(this.locale);
	this.dateFormat = new SimpleDateFormat("yyyy MMM dd", this.locale);
    }

    public final void changeLanguage(final int n)
    {
        this.setLanguage(n);

	try
        {
            // After switching, the main window layout is rebuilt only if the current MessageLogger
            // is a MainWindow; failures during the rebuild are ignored.
            if (MessageLogger.instance instanceof MainWindow)
                ((MainWindow)MessageLogger.instance).rebuildLayoutPanels();
        }
        catch (final Exception ignored) {}
    }

    public static int parseLanguageCode(final String lang)
    {
        String l = lang;

        // Trims and lower-cases the input, so " DE " gives 1, while null, blank and any other code
        // give 0.
        if (l != null && (l = l.trim()).length() > 0)
            l = l.toLowerCase();
        else
            l = null;

        return "de".equals(l) ? 1 : 0;
    }

    public final String getLocaleCode()
    {
        try
        {
            // An index outside LANGUAGE_CODES throws and is caught, so "en" is returned.
            return LANGUAGE_CODES[this.language];
        }
        catch (final Exception e) {}

        return "en";
    }

    public final boolean isGerman()
    {
        if (this.language == 1)
            return true;

        return false;
    }

    /* compute online documentation URL */
    public final String buildDocumentationUrl(final String[] page,
                                             final String   ref)
    {
        final StringBuilder sb = new StringBuilder(70);

        this.appendDocumentationUrl(sb, page, ref);

        return sb.toString();
    }

    public final String getProxyAddress()
    {
        return new StringBuilder(20).append(this.proxyHost).append(':').append(this.proxyPort).toString();
    }

    public final void appendProxyAddress(final StringBuilder sb)
    {
        sb.append(this.proxyHost).append(':').append(this.proxyPort);
    }

    /* format remote URL of a specific page */
    public final void appendDocumentationUrl(final StringBuilder sb,
                                           final String[] page,
                                           final String   ref)
    {
        sb.append("http://");

        this.appendProxyAddress(sb);

        sb.append("/documentation/").append(AppFeatures.edition).append('/').append(page[this.language]).append(".html");

        if (ref != null)
            sb.append('#').append(ref);
    }

    /* compute localized documentation URL */
    public final String buildDefaultDocUrl(final String[] locales, final String ref)
    {
        final StringBuilder sb = new StringBuilder(70);

        // The site is chosen by language, then edition and page name are added; a non-null ref
        // becomes a fragment.
        sb.append("http://www.vendor-site-").append(this.language == 1 ? "de.example/" : "com.example/").append(AppFeatures.edition).append('/').append(locales[this.language]).append(".html");

        if (ref != null)
            sb.append('#').append(ref);

        return sb.toString();
    }

    /* compute documentation URL, preferring a local file */
    public final String resolveDocumentationUrl(final String[] page,
                                               final String   ref)
    {
        final String edition;
        String docSet;

        // A null or blank edition uses the "professional" documentation set; otherwise the trimmed
        // edition is used.
        if ((edition = AppFeatures.edition) == null || (docSet = edition.trim()).isEmpty())
            docSet = "professional";

        // The cast requires this object to be an AppConfig at runtime.
        File dir = new File(((AppConfig)this).homeDir, new StringBuilder(30).append("documentation/").append(docSet).append('/').toString());
        String name = page[this.language];
        final String path = new StringBuilder(50).append(name).append(".html").toString();
        File file;

        // check default paths, then the other language, then the other documentation set
        if (!(file = new File(dir, path)).isFile())
        {
            // The other language is index 1 when language is 0, and 0 otherwise.
            name = page[this.language == 0 ? 1 : 0];
            final String path2 = new StringBuilder(50).append(name).append(".html").toString();

            if (!(file = new File(dir, path2)).isFile())
            {
                // The fallback set swaps "professional" for "private"; every other set falls back
                // to "professional".
                final String docSet2 = "professional".equals(docSet) ? "private" : "professional";
                dir = new File(((AppConfig)this).homeDir, new StringBuilder(30).append("documentation/").append(docSet2).append('/').toString());
                name = page[this.language];

                if (!(file = new File(dir, path)).isFile())
                {
                    // The last candidate is taken without a check; the isFile test below decides
                    // whether a local file is used at all.
                    file = new File(dir, path2);
                    name = page[this.language == 0 ? 1 : 0];
                }
            }
        }

        if (file.isFile())
        {
            final String myPage = file.toString();
            final String url = new StringBuilder(100).append(myPage.charAt(0) == '/' ? "file://" : "file:///").append(myPage).toString();

            if (ref == null)
                return url;

            // With browserProgram set, ref is always appended as a fragment and no ref page is looked up.
            if (this.browserProgram != null)
                return new StringBuilder(100).append(url).append('#').append(ref).toString();

            final File file2;

            // Looks for a section page ref/<name><Ref>.html with ref's first letter upper-cased,
            // so page "contact" and ref "proxy" give ref/contactProxy.html; name is the page name
            // of the file that was found.
            if (url.endsWith(".html") && (file2 = new File(dir, new StringBuilder(40).append("ref/").append(name).append(Character.toUpperCase(ref.charAt(0))).append(ref.substring(1)).append(".html").toString())).isFile())
            {
                final String myPage2 = file2.toString();

                return new StringBuilder(100).append(myPage2.charAt(0) == '/' ? "file://" : "file:///").append(myPage2).toString();
            }
        }

        // Reached when no local file exists, and also when a ref was given but no matching section
        // page was found.
        return this.buildDefaultDocUrl(page, ref);
    }

    /**
     * Opens the URL msg with browserProgram, or the platform's way when none is set. msg must not
     * be null.
     */
    public final void openUrl(final Object msg)
    {
        UrlOpener.open(this.browserProgram, msg.toString());
    }

    public final String getSupportEmail()
    {
        // German means language index 1.
        if (this.isGerman())
            return "support@vendor-site-de.example";

        return "support@vendor-site-com.example";
    }

    public final String getSupportHost()
    {
        if (this.isGerman())
            return "www.vendor-site-de.example";

        return "www.vendor-site-com.example";
    }

    @Override
    public String toString()
    {
        return "";
    }

    /**
     * Zero or negative sizes fall back to 50, the constructor default.
     */
    public final void setPageSize(int size) { this.pageSize = size > 0 ? size : 50; }

    public final void normalizeDomain()
    {
        // An empty prefix or suffix is replaced before domain is rebuilt, so prefix "" with suffix
        // "s" gives "l.s"; domainCode2 is left as it is.
        if (this.domainPrefix.isEmpty())
            this.domainPrefix = "l";

        if (this.domainSuffix.isEmpty())
            this.domainSuffix = "s";

        this.domain = this.domainPrefix + "." + this.domainSuffix;

        if (this.domainCode.isEmpty())
            this.domainCode = "ls";
    }
}
