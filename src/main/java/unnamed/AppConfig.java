package unnamed;

import java.io.File;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The running settings: the options of Settings2 (read and written by OptionsHandler) plus the
 * directories, the surf sets and the state of this run.
 */
public final class AppConfig extends Settings2
{
    /**
     * The one shared instance; the constructor is private.
     */
    public static final AppConfig instance = new AppConfig();

    /** Program directory (ends with a separator), work directory and its CacheArchive directory. */
    public File homeDir;
    public File workDir;
    public File defaultCacheDir;

    /** "isHeadLess": no tray, no dynamic layout, no Mac hooks, no look and feel. */
    public boolean strictMode;
    public boolean scriptEnabled;
    /** The file system tells upper and lower case apart. */
    public boolean caseSensitiveFileSystem;

    /** The assistant runs from its first page; startMode 1 once it has been through. */
    public boolean firstRun;
    public int startMode;

    /** Runs of mirror, update and report that keep the main frame hidden when all are on. */
    public boolean mirrorOn;
    public boolean updateOn;
    public boolean reportOn;
    /** A mirror run reports the files it could not fetch. */
    public boolean reportMissing = true;

    /** Which log panes the main window shows (set when its layout is built). */
    public boolean useSplitPane;
    public boolean requestPane;
    public boolean responsePane;
    public boolean errorPane;

    /** Open history and log writers, flushed when the program ends. */
    public Writer historyWriter;
    public Writer logWriter;

    /** The cache archive directories ("cache" in cacheArchive.txt). */
    public File[] dirs;
    /** Every cache directory of the surf sets and the archive, by path. */
    public final Map dirsByKey = new LinkedHashMap();
    /** The cache directories that hold a search index, by path. */
    public final Map searchDirsByKey = new LinkedHashMap();

    /** The surf sets, and the selected one. */
    public final ProfileListModel console = new ProfileListModel();
    public Profile settings;

    /** Traffic counts of the running proxy. */
    public final ConnectionTracker connectionTracker = new ConnectionTracker();
    /** The running HTTP and HTTPS proxy servers. */
    public ProxyServer proxyServer;
    public SslProxyServer sslProxyServer;

    private AppConfig() {}

    /**
     * Rebuilds dirsByKey and searchDirsByKey from the surf sets' cache directories and dirs.
     */
    public final void rebuildIndex()
    {
        // Both maps are cleared first, so paths of removed sets or folders do not stay behind.
        this.dirsByKey.clear();
        this.searchDirsByKey.clear();

        for (int i = 0, n = this.console.getSize(); i < n; i++)
        {
            final Profile p = this.console.getProfileAt(i);

            // Empty slots in the surf set list are skipped.
            if (p != null)
                this.addDirs(p.cacheDirs);
        }

        // Archive folders come last. A path already added from a surf set keeps its first place in
        // the LinkedHashMap and only its value is replaced.
        this.addDirs(this.dirs);
    }

    private void addDirs(final File[] files)
    {
        if (files == null)
            return;

        for (int i = 0; i < files.length; i++)
        {
            final File f = files[i];

            if (f == null)
                continue;

            // Keyed by absolute path, so a folder given once relative and once absolute counts
            // once.
            final String key = f.getAbsolutePath();

            this.dirsByKey.put(key, f);

            // Only folders holding the search meta file count as searchable. This is a disk check
            // for every folder on every rebuild.
            if (new File(f, "mm3tools/www.de/WebAssistant/search/meta.txt").isFile())
                this.searchDirsByKey.put(key, f);
        }
    }
}
