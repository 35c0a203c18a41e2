/*
 * Crawls a site's start URLs on a background thread and logs progress into a styled text pane in
 * its own window. Each response is served from a local cache file while that file is fresh enough,
 * and is otherwise fetched over a connection chosen by URL scheme and proxy settings. Subclasses
 * supply processQueue, finish, createResult and saveResult; run seeds pendingMap, calls
 * processQueue, then calls finish. Each fetch sets the shared fields currentTask, currentUrl,
 * lastRequest and lastResponse through loadFromCache and sendRequest. The status handlers then
 * either clear currentTask to end the retry loop or replace it to fetch again. URL keys move among
 * pendingMap, doneMap, visitedSet, seenMap and failedMap, and isKnown checks three of them so the
 * same resource is not fetched twice.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public abstract class CrawlTask
extends Thread {
    String label;
    public JFrame frame;
    /**
     * Style code last applied to textAttributes; -1 makes the first log call set the attributes.
     * log and showCountdown compare against it so attributes are only rewritten when the style
     * changes.
     */
    private int lastStyle = -1;
    /**
     * Position in the document where log inserts text; markDone and markFailed move it back, and
     * log resets it to 0 once it passes 1,000,000 characters.
     */
    private int docOffset = 0;
    private JTextPane textPane = null;
    private JScrollPane scrollPane;
    private SimpleAttributeSet textAttributes;
    private Document document;
    /**
     * Set by handleUnauthorized on a first 401 when a prefix credential exists; while it is true,
     * sendRequest takes the Authorization value from getValueByPrefix instead of getValue.
     */
    protected boolean authRetry = false;
    /**
     * Loaded only when profile.useProxyUrl is set; when non-null it picks the proxy for every
     * scheme in sendRequest, in place of the fixed proxy addresses in the profile.
     */
    private ProxyResolver proxyResolver = null;
    private static final Color infoColor = new Color(31, 181, 59);
    protected boolean verbose = false;
    /**
     * Document length when logRequestHeader started the current entry, so that markDone and
     * markFailed can remove that entry's text.
     */
    private int segmentStart = 0;
    /**
     * True when site.logExclude is 1; markDone and markFailed then write a note to the log instead
     * of removing the request's log entry.
     */
    private boolean eraseMode = false;
    public String referer;
    public SearchFrame searchFrame;
    protected JButton stopButton;
    /**
     * Starts at 0; run sets 1 only while it is below 3, enqueueResults sets 3 when the user
     * cancels, and showCountdown stops counting as soon as it is not 1.
     */
    protected int runState = 0;
    protected JCheckBox autoScrollCheck;
    protected JButton skipButton;
    /**
     * Forces enqueueResults to open the choice dialog even when there is nothing to queue;
     * enqueueResults clears it and re-enables skipButton.
     */
    boolean pendingReset = false;
    /**
     * enqueueResults waits on this object's monitor while this is true, so its loop only ends
     * after another thread sets it to false and wakes the waiter.
     */
    boolean waitingUser = false;
    /**
     * Rule found by classifyAction or refineAction; markDone reads it in erase mode to describe
     * why the request was dropped, so it must be set before markDone runs.
     */
    protected RequestCondition currentRule = null;
    /**
     * Choice reused by enqueueResults when it is not asked to prompt; the value 1 gives every
     * queued link missCount 1.
     */
    protected int defaultAction = 1;
    public SiteSet site;
    private long startTime;
    /**
     * Cutoffs computed once in the constructor as startTime minus the reload or timeout interval;
     * a cache file last modified at or after the cutoff counts as fresh.
     */
    protected long textAgeMillis;
    protected long otherAgeMillis;
    protected long noCacheAgeMillis;
    public HtmlIndexBuilder results;
    protected Profile profile;
    protected AbstractFtpClient connection;
    /**
     * Reads cache files and keeps the content of the last cached read, which collectLinks scans
     * when a stylesheet comes from the cache.
     */
    protected DocumentFetcher documentFetcher = new DocumentFetcher();
    private RuleSet ruleSet = RuleSet.instance;
    private FilterIndex filterIndex = FilterIndex.INSTANCE;
    protected HttpRequest lastRequest;
    protected HttpResponse lastResponse;
    protected Url currentUrl;
    protected Download currentTask;
    protected File outputFile;
    /**
     * Opened by openOutputDir and written by writeRequest; extractCssUrls only queues URLs that
     * are not cached while this stream is open.
     */
    public OutputStream outputStream = null;
    protected File notFoundFile;
    protected OutputStream notFoundStream = null;
    /**
     * Shared ordering for the key-sorted maps, so pending and done entries, and the batches in
     * downloadMap and collectLinks, are walked in this comparator's order.
     */
    protected static final Comparator urlComparator = new NaturalOrderComparator();
    /**
     * Keys of finished entries. enqueueResults will not queue a key found here, and isKnown
     * reports it as known.
     */
    protected Map doneMap = new TreeMap(urlComparator);
    /**
     * Key-to-ResourceMatcher queue that processQueue drains; run seeds it, and enqueueResults and
     * markSkipped add to it.
     */
    protected Map pendingMap = new TreeMap(urlComparator);
    /**
     * Keys already requested in this run; downloadMap and collectLinks add each key before they
     * look at the status, so even a failed fetch is not repeated.
     */
    protected Set visitedSet = new HashSet();
    /**
     * Key-to-href map of dropped requests, filled by markDone and by collectFailures from seenMap;
     * it is counted in printSummary and listed when filterLog is set.
     */
    protected Map failedMap = new TreeMap();
    /**
     * Key-to-href map written by markFailed; isKnown does not consult it, so such a key may still
     * be fetched later, and collectFailures only reports it if it was never visited.
     */
    private Map seenMap = new HashMap<Object, Object>();
    protected int pageCounter = 1;
    /**
     * okCount and errorCount make up the total in printSummary; skippedCount is increased for
     * every 200 response that downloadMap or collectLinks handles.
     */
    protected int okCount = 0;
    protected int errorCount = 0;
    protected int skippedCount = 0;
    /**
     * writeCount counts records written by writeRequest; errorWriteCount counts calls to
     * writeErrorResponse made while the not-found report is open.
     */
    protected int writeCount = 0;
    protected int errorWriteCount = 0;
    protected static final AppConfig appConfig = AppConfig.instance;
    private EntityDecoder entityDecoder = new NamedEntityDecoder();
    /**
     * Built once in the constructor and sent unchanged as the User-Agent of every request.
     */
    private String userAgent;
    /**
     * Passed to writeHeaders so these entries are left out of the not-found report.
     */
    private static final String[] ignoredHeaders = new String[]{"Content-Length", "Referer", "application/x-www-form-urlencoded"};

    /**
     * Builds the log window and prepares all request settings from the profile: user agent, proxy
     * script, Basic credentials and freshness cutoffs. run and every fetch read these, so
     * construction must finish before the thread starts.
     */
    public CrawlTask(final SearchFrame searchFrame, final SiteSet site, final String label) {
        this.frame = new JFrame(Messages.getMessage(169));
        this.frame.setIconImages(Icons.icons);
        this.label = label;
        this.searchFrame = searchFrame;
        this.site = site;
        this.verbose = site.logMode == 1;
        this.eraseMode = site.logExclude == 1;
        // The profile is looked up by the site's default name in the console's profile list; every
        // later setting comes from it.
        this.profile = appConfig.console.getProfileAt(appConfig.console.indexOfName(site.defaultName));
        // With changeUserAgent, userAgentText is the agent string. If userAgentMode is 1 it is used
        // alone, otherwise it is appended to the compatible prefix.
        this.userAgent = this.profile.changeUserAgent ? (this.profile.userAgentMode == 1 ? this.profile.userAgentText : new StringBuilder(120).append("Mozilla/4.0 (compatible) ").append(this.profile.userAgentText).toString()) : "Mozilla/4.0 (compatible)";
        // The proxy script is loaded once here and reused for every request in sendRequest.
        if (this.profile.useProxyUrl) {
            this.proxyResolver = this.profile.loadScript();
        }
        // Closing the window does nothing by default; the registered listener alone decides what a
        // close request does.
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new WindowCloseListener4(this));
        // All log output goes into this pane's document through log and showCountdown.
        this.textPane = new NoWrapTextPane();
        this.textPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        this.textPane.setText("");
        this.document = this.textPane.getDocument();
        this.textAttributes = new SimpleAttributeSet();
        this.scrollPane = new JScrollPane(this.textPane);
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.scrollPane.getViewport().setBackground(Color.WHITE);
        this.stopButton = new JButton();
        this.stopButton.addActionListener(new OpenUrlListener(this));
        this.autoScrollCheck = new JCheckBox(Messages.getMessage(166), this.searchFrame.profile.reportAutoScroll);
        this.autoScrollCheck.addActionListener(new CheckboxListener(this));
        this.skipButton = new JButton(Messages.getMessage(165));
        this.skipButton.setToolTipText(Messages.getMessage(164));
        this.skipButton.addActionListener(new ToggleListener(this));
        CellConstraints cellConstraints = new CellConstraints();
        // Column 2 holds the stop button; the growing column 3 pushes the skip button (column 4)
        // and the check box (column 6) to the right, and the 10dlu columns act as margins.
        FormLayout formLayout = new FormLayout("10dlu, p, f:p:g, p, 10dlu, p, 10dlu", "p");
        JPanel panel = new JPanel(formLayout);
        panel.add(this.stopButton, cellConstraints.xy(2, 1));
        panel.add(this.skipButton, cellConstraints.xy(4, 1));
        panel.add(this.autoScrollCheck, cellConstraints.xy(6, 1));
        Container container = this.frame.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(this.scrollPane, BorderLayout.CENTER);
        container.add(panel, BorderLayout.SOUTH);
        this.frame.pack();
        // The window takes its position and size from the search frame's profile, not from pack.
        this.frame.setLocation(this.searchFrame.profile.secondaryBounds.x, this.searchFrame.profile.secondaryBounds.y);
        this.frame.setSize(this.searchFrame.profile.secondaryBounds.width, this.searchFrame.profile.secondaryBounds.height);
        // Builds a Basic proxy credential once, and only if none is stored. The user name, then
        // ':' and the password when the password is non-null, is encoded as ISO-8859-1,
        // base64-encoded and prefixed with "Basic ". For user "ann" and password "pw" the encoded
        // text is "ann:pw". If encoding throws, the flag is turned off, so sendRequest sends no
        // Proxy-Authorization for scheme 0.
        if (this.profile.useAuth && this.profile.authRealm == null) {
            StringBuilder stringBuilder = new StringBuilder(20);
            if (this.profile.authUser != null) {
                stringBuilder.append(this.profile.authUser);
            }
            if (this.profile.authPassword != null) {
                stringBuilder.append(':').append(this.profile.authPassword);
            }
            try {
                this.profile.authRealm = new StringBuilder("Basic ").append(new String(Base64Bytes.encode(stringBuilder.toString().getBytes("ISO-8859-1")), "US-ASCII")).toString();
            }
            catch (Exception exception) {
                this.profile.useAuth = false;
                this.profile.authRealm = null;
            }
        }
        // Same encoding for the backup credential, which sendRequest hands to TunnelTlsConnection
        // for proxied scheme 3 requests; on failure that tunnel gets null.
        if (this.profile.useBackup && this.profile.backupRealm == null) {
            StringBuilder stringBuilder = new StringBuilder(20);
            if (this.profile.backupUser != null) {
                stringBuilder.append(this.profile.backupUser);
            }
            if (this.profile.backupPassword != null) {
                stringBuilder.append(':').append(this.profile.backupPassword);
            }
            try {
                this.profile.backupRealm = new StringBuilder("Basic ").append(new String(Base64Bytes.encode(stringBuilder.toString().getBytes("ISO-8859-1")), "US-ASCII")).toString();
            }
            catch (Exception exception) {
                this.profile.useBackup = false;
                this.profile.backupRealm = null;
            }
        }
        // Same encoding for the quaternary credential, which sendRequest sends as
        // Proxy-Authorization for scheme 1 requests.
        if (this.profile.useQuaternary && this.profile.quaternaryRealm == null) {
            StringBuilder stringBuilder = new StringBuilder(20);
            if (this.profile.quaternaryUser != null) {
                stringBuilder.append(this.profile.quaternaryUser);
            }
            if (this.profile.quaternaryPassword != null) {
                stringBuilder.append(':').append(this.profile.quaternaryPassword);
            }
            try {
                this.profile.quaternaryRealm = new StringBuilder("Basic ").append(new String(Base64Bytes.encode(stringBuilder.toString().getBytes("ISO-8859-1")), "US-ASCII")).toString();
            }
            catch (Exception exception) {
                this.profile.useQuaternary = false;
                this.profile.quaternaryRealm = null;
            }
        }
        // Each non-default child of the site adds to the shared RuleSet. Type 1 adds an allow rule
        // for its host, and type 0 stores a ready Basic credential for its host, built like the
        // proxy credentials above. An entry whose encoding fails is dropped alone, and other types
        // are ignored.
        for (AuthEntry authEntry : (List<AuthEntry>) site.children) {
            AuthEntry authEntry2;
            if ((authEntry2 = authEntry).isDefault()) continue;
            switch (authEntry2.type) {
                case 1: {
                    this.ruleSet.addAllowRule(new Url(authEntry2.host));
                    continue;
                }
                case 0: {
                    StringBuilder stringBuilder = new StringBuilder(20);
                    if (authEntry2.user != null) {
                        stringBuilder.append(authEntry2.user);
                    }
                    if (authEntry2.password != null) {
                        stringBuilder.append(':').append(authEntry2.password);
                    }
                    try {
                        this.ruleSet.putValue(new Url(authEntry2.host), new StringBuilder("Basic ").append(new String(Base64Bytes.encode(stringBuilder.toString().getBytes("ISO-8859-1")), "US-ASCII")).toString());
                    }
                    catch (Exception exception) {
                    }
                }
            }
        }
        // Files modified after startTime were written during this run, and loadFromCache accepts
        // them without a request; the cutoffs below are fixed here, so they do not move while a
        // long run goes on.
        this.startTime = System.currentTimeMillis();
        this.textAgeMillis = this.startTime - this.profile.htmlReloadTime;
        this.otherAgeMillis = this.startTime - this.profile.otherReloadTime;
        this.noCacheAgeMillis = this.startTime - this.profile.timeout;
        this.results = new HtmlIndexBuilder();
    }

    /**
     * Crawls each start URL. A leading '+' is stripped and gives missCount 12 instead of 4.
     * Blocked URLs are skipped. With site.selected, each URL is crawled separately, with the
     * visited, done and pending state cleared first, until runState becomes 3. Otherwise all URLs
     * are queued together and crawled in one pass. A run stopped or aborted before it starts
     * (runState 3 or 4) stays so. The controls are disabled once finish has run.
     */
    @Override
    public void run() {
        int n;
        // Each start URL gets a fresh visited, done and pending state and a page counter of 1, so
        // one URL's crawl cannot mark the next one's pages as known.
        if (this.site.selected) {
            for (n = 0; n < this.site.urls.length && this.runState != 3; ++n) {
                String string;
                // The '+' marker is removed before parsing, but it is tested again on the raw
                // string to pick missCount.
                Url url = SearchFrame.parseRule((string = this.site.urls[n]).startsWith("+") ? string.substring(1) : string);
                Download download;
                // archiveMode 0 is passed to Download as 1, here and at every other place a
                // Download is built.
                download = new Download(url, this.profile.cacheDirs, this.profile.adFilterRules, this.profile.sessionIdRules, this.profile.archiveMode == 0 ? 1 : this.profile.archiveMode, this.profile.archiveRules);
                if (download.isBlocked()) continue;
                // resolve and then checkFile run before download.key or download.fromCache is
                // read; the same order is kept wherever a Download is created.
                download.resolve();
                download.checkFile();
                ResourceMatcher resourceMatcher;
                (resourceMatcher = new ResourceMatcher(this.site.rules.findItem(download), download)).missCount = string.startsWith("+") ? 12 : 4;
                this.visitedSet.clear();
                this.doneMap.clear();
                this.pendingMap.clear();
                this.pendingMap.put(download.key, resourceMatcher);
                this.pageCounter = 1;
                if (this.runState < 3) this.runState = 1;
                this.processQueue();
            }
        }
        else {
            // All start URLs share one queue and one visited state, so a page reachable from two
            // start URLs is fetched once.
            this.pendingMap.clear();
            if (this.runState < 3) this.runState = 1;
            for (n = 0; n < this.site.urls.length; ++n) {
                String string;
                Url url = SearchFrame.parseRule((string = this.site.urls[n]).startsWith("+") ? string.substring(1) : string);
                Download download;
                download = new Download(url, this.profile.cacheDirs, this.profile.adFilterRules, this.profile.sessionIdRules, this.profile.archiveMode == 0 ? 1 : this.profile.archiveMode, this.profile.archiveRules);
                if (download.isBlocked()) continue;
                download.resolve();
                download.checkFile();
                ResourceMatcher resourceMatcher;
                (resourceMatcher = new ResourceMatcher(this.site.rules.findItem(download), download)).missCount = string.startsWith("+") ? 12 : 4;
                this.pendingMap.put(download.key, resourceMatcher);
            }
            this.pageCounter = 1;
            this.processQueue();
        }
        // finish runs once after all crawling, whether the run completed or was stopped.
        this.finish();
        CrawlTask.setControlEnabled(this.skipButton, false);
        CrawlTask.setControlEnabled(this.autoScrollCheck, false);
    }

    /**
     * Implemented by subclasses to work through pendingMap; run calls it after seeding the queue.
     */
    public abstract void processQueue();

    /**
     * Implemented by subclasses; run calls it once, after the last processQueue call.
     */
    public abstract void finish();

    /**
     * Fetches the current page's dependencies and returns whether downloadMap saved anything new.
     * Unknown CSS imports are fetched inside collectLinks, which returns the url(...) references
     * found in them. Unknown includes are added to that returned map, and downloadMap then fetches
     * the whole map. The imports themselves are therefore fetched only once, in collectLinks.
     */
    protected final boolean downloadPending() {
        Map map = new TreeMap(urlComparator);
        for (Download download : (List<Download>) this.results.cssImports) {
            if (this.isKnown(download.key)) continue;
            map.put(download.key, download);
        }
        // Recorded before collectLinks replaces the map, so that the closing blank line is still
        // logged when imports existed but yielded no references.
        boolean bl = !map.isEmpty();
        // When there are no imports, collectLinks returns the same empty map, so the includes
        // below are still added and downloaded.
        Map map2 = this.collectLinks(map);
        for (Download download : (List<Download>) this.results.includes) {
            if (this.isKnown(download.key)) continue;
            map2.put(download.key, download);
        }
        boolean bl2 = this.downloadMap(map2);
        if (this.verbose && (bl || !map2.isEmpty())) {
            this.log(2, "\r\n");
        }
        return bl2;
    }

    /**
     * Fetches every entry of map in key order. For each entry the inner loop repeats while a
     * status handler leaves currentTask non-null (a new redirect target, or an authentication
     * retry). A 200 ends the loop and calls saveResult only for network responses. n counts down
     * and is shown as the remaining count in the log. An exception is written to the error report
     * and the next entry continues.
     */
    private boolean downloadMap(Map map) {
        int n;
        if ((n = map.size()) == 0) return false;
        boolean bl = false;
        for (Download download : (Collection<Download>) map.values()) {
            try {
                this.currentTask = download;
                this.currentUrl = this.currentTask.url;
                do {
                    if (this.verbose) {
                        this.logRequestHeader(n, "    ");
                    }
                    this.loadFromCache(this.verbose, false);
                    // Added before the status is checked, so even a failed or redirected key
                    // counts as known from now on.
                    this.visitedSet.add(this.currentTask.key);
                    switch (this.lastResponse.statusCode) {
                        case 200: {
                            // A response served from the cache is already stored locally, so only
                            // network responses are saved and reported as new.
                            if (!this.currentTask.fromCache) {
                                this.saveResult();
                                bl = true;
                            }
                            ++this.skippedCount;
                            this.currentTask = null;
                            break;
                        }
                        case 302: {
                            this.handleRedirect(this.verbose);
                            break;
                        }
                        case 401: {
                            this.handleUnauthorized(this.verbose);
                            break;
                        }
                        case 407: {
                            this.handleProxyAuth(this.verbose);
                            break;
                        }
                        default: {
                            this.writeErrorResponse(this.verbose, null);
                            this.currentTask = null;
                            break;
                        }
                    }
                } while (this.currentTask != null);
            }
            catch (Exception exception) {
                // Covers failures from loadFromCache and from the handlers; the entry is then
                // abandoned, without a retry.
                this.writeErrorResponse(this.verbose, exception);
            }
            --n;
        }
        // The shared fields are cleared so later code does not act on the last request of this
        // batch.
        this.currentTask = null;
        this.currentUrl = null;
        this.lastRequest = null;
        this.lastResponse = null;
        return bl;
    }

    /**
     * Implemented by subclasses to build the content of the current network response; collectLinks
     * scans its text and skips a null result.
     */
    public abstract RawContent createResult();

    /**
     * Implemented by subclasses to store the current response; downloadMap calls it only for 200
     * responses that did not come from the cache.
     */
    public abstract void saveResult();

    /**
     * Uses the same fetch loop as downloadMap, but instead of saving, it scans the text of each
     * 200 response for CSS url(...) references. Cached text comes from documentFetcher, and
     * network text comes from createResult. The references go into a new key-sorted map, which is
     * returned. An empty input map is returned itself, unchanged.
     */
    private Map collectLinks(Map map) {
        int n;
        if ((n = map.size()) == 0) {
            return map;
        }
        TreeMap<Object, Object> treeMap = new TreeMap<Object, Object>(urlComparator);
        for (Download download : (Collection<Download>) map.values()) {
            try {
                this.currentTask = download;
                this.currentUrl = this.currentTask.url;
                do {
                    if (this.verbose) {
                        this.logRequestHeader(n, "    ");
                    }
                    this.loadFromCache(this.verbose, false);
                    this.visitedSet.add(this.currentTask.key);
                    switch (this.lastResponse.statusCode) {
                        case 200: {
                            RawContent rawContent;
                            // If createResult returns null, the stylesheet is counted but not
                            // scanned.
                            if ((rawContent = this.currentTask.fromCache ? this.documentFetcher.getContent() : this.createResult()) != null) {
                                this.extractCssUrls(rawContent.toString(), treeMap);
                            }
                            ++this.skippedCount;
                            this.currentTask = null;
                            break;
                        }
                        case 302: {
                            this.handleRedirect(this.verbose);
                            break;
                        }
                        case 401: {
                            this.handleUnauthorized(this.verbose);
                            break;
                        }
                        case 407: {
                            this.handleProxyAuth(this.verbose);
                            break;
                        }
                        default: {
                            this.writeErrorResponse(this.verbose, null);
                            this.currentTask = null;
                            break;
                        }
                    }
                } while (this.currentTask != null);
            }
            catch (Exception exception) {
                this.writeErrorResponse(this.verbose, exception);
            }
            --n;
        }
        this.currentTask = null;
        this.currentUrl = null;
        this.lastRequest = null;
        this.lastResponse = null;
        return treeMap;
    }

    protected final void extractCssUrls(String string, Map map) throws MalformedURLException {
        URL uRL = new URL(this.currentUrl.href);
        int n = 0;
        int n2 = string.length();
        while ((n = string.indexOf("url", n)) != -1) {
            int n3 = n;
            char c = ' ';
            // Scans back to the nearest delimiter. Only ':' lets the reference through, so
            // "@import url(...)" stops at '@' and is skipped here.
            while (n3 > 0) {
                if ((c = string.charAt(--n3)) == ':' || c == '@' || c == ';' || c == '{' || c == '}' || c == '(' || c == ')') break;
            }
            // The search continues past "url" whether or not this occurrence is used.
            n += 3;
            if (c == ':') {
                char c2 = ' ';
                int n4 = n;
                // Any character up to and including space counts as whitespace, so tabs and line
                // breaks may sit between "url" and '('.
                while (n4 < n2 && (c2 = string.charAt(n4++)) <= ' ') {
                }
                if (c2 == '(') {
                    n = n4;
                    char c3 = ' ';
                    while (n < n2 && (c3 = string.charAt(n++)) <= ' ') {
                    }
                    char c4 = ')';
                    if (c3 == '"' || c3 == '\'') {
                        c4 = c3;
                        // This extra step is undone by the n - 1 in substring below, so the
                        // extracted text starts right after the opening quote; an unquoted value
                        // starts at its first character.
                        ++n;
                    }
                    int n5 = n;
                    // n5 ends one past the closing character, or at the end of the text when it is
                    // missing; the substring below drops that character.
                    while (n5 < n2 && string.charAt(n5++) != c4) {
                    }
                    try {
                        URL uRL2;
                        String string2 = (uRL2 = new URL(uRL, string.substring(n - 1, n5 - 1).trim())).getProtocol();
                        if ("http".equals(string2) || "ftp".equals(string2) || "https".equals(string2)) {
                            Download download;
                            // Character entities in the resolved URL are unescaped before the
                            // Download is built, so the key matches one built from the same URL
                            // taken from markup.
                            download = new Download(new Url(this.entityDecoder.unescape(uRL2.toString())), this.profile.cacheDirs, this.profile.adFilterRules, this.profile.sessionIdRules, this.profile.archiveMode == 0 ? 1 : this.profile.archiveMode, this.profile.archiveRules);
                            if (!download.isBlocked()) {
                                download.resolve();
                                download.checkFile();
                                if (this.outputStream != null || download.fromCache) {
                                    String key = download.key;
                                    if (!this.isKnown(key)) {
                                        map.put(key, download);
                                    }
                                }
                            }
                        }
                        // On success the search resumes after the closing character; if resolution
                        // throws, it resumes from inside the value.
                        n = n5;
                    }
                    catch (Exception exception) {
                        // empty catch block
                    }
                }
            }
            // Returning here stops a search that has moved past the end of the text, for example
            // after an unterminated value.
            if (n >= n2) return;
        }
    }

    /**
     * Queues matched links for crawling. When site.link is 0, or a reset is pending, the
     * user may be asked to choose an action. Without bl, the remembered defaultAction is reused
     * without asking. A selection of -1 stops the crawl (runState 3). Bit 4 of the selection makes
     * the choice permanent for the site, and is cleared before it is used.
     */
    protected final void enqueueResults(Map map, boolean bl, UrlFilter filterRules) {
        // An empty batch is ignored unless a reset is pending, which must still show the dialog.
        if (map.isEmpty() && !this.pendingReset) {
            return;
        }
        int n = this.site.link;
        Collection collection = map.values();
        if (n == 0 || this.pendingReset) {
            if (!bl && !this.pendingReset) {
                n = this.defaultAction;
            } else {
                // The index is built from this batch before the dialog opens, and the dialog is
                // given the same values.
                this.results.buildIndex(map);
                ItemDetailFrame itemDetailFrame = new ItemDetailFrame(this, filterRules, collection);
                // Set before the dialog becomes visible, so a quick answer cannot be lost before
                // the wait loop starts.
                this.waitingUser = true;
                itemDetailFrame.setSize(itemDetailFrame.settings.thirdBounds.width, itemDetailFrame.settings.thirdBounds.height);
                itemDetailFrame.setLocation(itemDetailFrame.settings.thirdBounds.x, itemDetailFrame.settings.thirdBounds.y);
                if (itemDetailFrame.settings.width > 0 && itemDetailFrame.settings.width < itemDetailFrame.settings.thirdBounds.width) {
                    itemDetailFrame.topSplit.setDividerLocation(itemDetailFrame.settings.width);
                }
                if (itemDetailFrame.settings.height > 0 && itemDetailFrame.settings.height < itemDetailFrame.settings.thirdBounds.height) {
                    itemDetailFrame.mainSplit.setDividerLocation(itemDetailFrame.settings.height);
                }
                itemDetailFrame.setVisible(true);
                // The crawl thread blocks here until the dialog side clears waitingUser; an
                // interrupt or wake-up while it is still true just waits again.
                while (this.waitingUser) {
                    synchronized (this) {
                        try {
                            this.wait();
                        }
                        catch (Exception exception) {
                            // empty catch block
                        }
                    }
                }
                if ((n = itemDetailFrame.selectedIndex) == -1) {
                    this.runState = 3;
                    return;
                }
                // For example, a selection of 6 has bit 4 set, so it becomes 2. site.link is then
                // 2, and later calls skip the dialog because n is no longer 0. A selection of 2 is
                // used for this batch only.
                if ((n & 4) == 4) {
                    n &= 0xFFFFFFFB;
                    this.site.link = n;
                }
                this.defaultAction = n;
            }
        }
        if (this.pendingReset) {
            CrawlTask.setControlEnabled(this.skipButton, true);
            this.pendingReset = false;
        }
        for (ResourceMatcher resourceMatcher : (Collection<ResourceMatcher>) collection) {
            // A matcher is skipped if it has been hit twice or more, if its missCount is exactly 4
            // (embedded objects, or start URLs without '+'), or if its key is already done or
            // pending.
            if ((resourceMatcher.hitCount >= 2 || resourceMatcher.missCount == 4 || this.doneMap.containsKey(resourceMatcher.request.key) || this.pendingMap.containsKey(resourceMatcher.request.key))) continue;
            ResourceMatcher resourceMatcher2;
            int n2;
            // With action 1 every link gets missCount 1. Otherwise a link that matches the primary
            // or secondary rules gets 1, and any other link gets the chosen action; with action 2
            // such a link gets 2, which classifyAction checks against the filter lists.
            if (n == 1) {
                resourceMatcher2 = resourceMatcher;
                n2 = 1;
            } else {
                resourceMatcher2 = resourceMatcher;
                boolean bl3 = resourceMatcher.matches();
                n2 = !bl3 && !resourceMatcher.matchesSecondary() ? n : 1;
            }
            resourceMatcher2.missCount = n2;
            this.pendingMap.put(resourceMatcher.request.key, resourceMatcher);
        }
    }

    /**
     * Queues each unknown embedded object with missCount 4, which classifyAction turns into 16 and
     * refineAction keeps as 16. isKnown does not check pendingMap, so an entry already pending
     * under the same key is replaced.
     */
    protected final void markSkipped() {
        for (Download download : (List<Download>) this.results.embeddedObjects) {
            if (this.isKnown(download.key)) continue;
            ResourceMatcher resourceMatcher = new ResourceMatcher(null, download);
            resourceMatcher.missCount = 4;
            this.pendingMap.put(download.key, resourceMatcher);
        }
    }

    /**
     * Handles a 302. The Location is resolved against the task's URL; if that fails, the raw value
     * is kept, and a missing header ends the fetch. currentUrl moves to the target before the
     * block check. A target whose key equals the current key but whose URL differs becomes the new
     * task with nothing else written. Otherwise, for a network fetch that is not just the same URL
     * plus '/', the redirect is written into the task's cache file. The target is then followed
     * unless it is known.
     */
    protected final void handleRedirect(boolean bl) {
        String string = this.lastResponse.get("Location");
        try {
            string = new URL(new URL(this.currentTask.url.href), string).toString();
        }
        catch (Exception exception) {
            // empty catch block
        }
        if (string != null) {
            if (bl) {
                this.log(3, " > ");
                this.log(2, string);
            }
            Download download;
            download = new Download(this.currentUrl = new Url(string), this.profile.cacheDirs, this.profile.adFilterRules, this.profile.sessionIdRules, this.profile.archiveMode == 0 ? 1 : this.profile.archiveMode, this.profile.archiveRules);
            if (!download.isBlocked() && !download.hasError()) {
                download.resolve();
                download.checkFile();
                if (this.currentTask.key.equals(download.key) && !this.currentTask.url.equals(download.url)) {
                    this.currentTask = download;
                    return;
                }
                if (this.lastRequest != null && !this.currentTask.fromCache && !string.equals(new StringBuilder(150).append(this.currentTask.url.href).append('/').toString())) {
                    try (FileOutputStream fileOutputStream = new FileOutputStream(this.currentTask.localFile)) {
                        // The cache file gets the redirect status and Location line, followed by
                        // the original request.
                        fileOutputStream.write(HttpRequest.toReversedBytes(new StringBuilder(100).append("302\nLocation:").append(string).append("\n\n*/\n--!<")));
                        fileOutputStream.write(this.lastRequest.toReversedBytes());
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    catch (Exception exception) {
                        // empty catch block
                    }
                }
                // A known target ends the loop; otherwise the redirect target is fetched next by
                // the caller's loop.
                this.currentTask = this.isKnown(download.key) ? null : download;
                return;
            }
        }
        this.currentTask = null;
    }

    /**
     * Only when the site collects new logins: site.children is passed to the shared RuleSet's
     * merge, and the login list is refreshed on the Swing event thread, because this method runs
     * on the crawl thread.
     */
    protected final void storeLogins() {
        if (this.site.addNewAuthentication) {
            this.ruleSet.merge(this.site.children);
            SwingUtilities.invokeLater(new LoginListRefresh(this));
        }
    }

    /**
     * When cookie logging is on, copies the entries into an array, sorts it by natural order and
     * prints it from the last to the first. The heading is logged only if the result has text.
     */
    protected final void printFilterEntries() {
        if (this.site.cookieLog) {
            FilterIndex filterIndex = this.filterIndex;
            StringBuilder stringBuilder = new StringBuilder(500);
            FilterEntry[] filterEntries = new FilterEntry[filterIndex.entries.size()];
            filterIndex.entries.toArray(filterEntries);
            Arrays.sort(filterEntries);
            int n = filterEntries.length;
            while (n-- > 0) {
                filterEntries[n].appendTo(stringBuilder);
            }
            String string;
            if ((string = stringBuilder.toString()).length() > 0) {
                this.log(0, Messages.getMessage(153));
                this.log(2, string);
            }
        }
    }

    /**
     * Moves each key from seenMap into failedMap unless it was later visited or is already there,
     * so a request that failed once but was fetched afterwards is not reported. With filterLog
     * set, the hrefs are listed percent-decoded, one per line.
     */
    protected final void collectFailures() {
        for (Map.Entry entry : (Set<Map.Entry>) this.seenMap.entrySet()) {
            Map.Entry entry2;
            String key = (String) (entry2 = entry).getKey();
            if (this.visitedSet.contains(key) || this.failedMap.containsKey(key)) continue;
            this.failedMap.put(key, entry2.getValue());
        }
        if (this.site.filterLog && !this.failedMap.isEmpty()) {
            this.log(0, Messages.getMessage(154));
            for (String string : (Collection<String>) this.failedMap.values()) {
                this.log(2, new StringBuilder().append(CrawlTask.decodePercent(string)).append("\n").toString());
            }
        }
    }

    /**
     * Arguments in order: total (okCount + errorCount), okCount, errorCount, skippedCount and the
     * number of dropped URLs. For example, 8 successes and 2 errors give a total of 10.
     */
    protected final void printSummary() {
        this.log(0, Messages.getMessage(152));
        this.log(2, Messages.formatMessageArgs(151, new String[]{Integer.toString(this.okCount + this.errorCount), Integer.toString(this.okCount), Integer.toString(this.errorCount), Integer.toString(this.skippedCount), Integer.toString(this.failedMap.size())}));
    }

    /**
     * Handles a 401 in three stages. On the allow list it gives up. On the first 401 with a prefix
     * credential available, it sets authRetry and keeps currentTask, so the loop resends with that
     * credential. If the resend gets another 401, or no prefix credential exists, a login dialog
     * opens, filled with the stored credential for this URL or prefix.
     */
    protected final void handleUnauthorized(boolean bl) {
        if (this.ruleSet.isAllowed(this.currentUrl)) {
            if (bl) {
                this.log(3, Messages.getMessage(156));
            }
            // Reset on every path so that the next 401 starts again at the first stage.
            this.authRetry = false;
            this.currentTask = null;
            return;
        }
        if (!this.authRetry && this.ruleSet.getValueByPrefix(this.currentUrl) != null) {
            this.authRetry = true;
            if (bl) {
                this.log(3, Messages.getMessage(158));
            }
            return;
        }
        this.authRetry = false;
        String string = this.ruleSet.getValue(this.currentUrl);
        if (string == null) {
            string = this.ruleSet.getValueByPrefix(this.currentUrl);
        }
        LoginDialog loginDialog;
        // A non-null result means the user entered credentials. With the save box ticked, an allow
        // rule is added for the URL's origin and the fetch ends. Otherwise the credential is
        // stored for this URL and the loop retries with it.
        if ((string = (loginDialog = new LoginDialog(this.frame, this.currentUrl.toString(), this.lastResponse.get("WWW-Authenticate"), string, 93)).credentials) != null) {
            if (loginDialog.savePasswordBox.isSelected()) {
                if (bl) {
                    this.log(3, Messages.getMessage(156));
                }
                StringBuilder stringBuilder = new StringBuilder(200);
                this.currentUrl.appendOrigin(stringBuilder);
                this.ruleSet.addAllowRule(new Url(stringBuilder.toString()));
                this.currentTask = null;
            } else {
                if (bl) {
                    this.log(3, Messages.getMessage(158));
                }
                this.ruleSet.putValue(this.currentUrl, string);
            }
            return;
        }
        if (bl) {
            this.log(3, Messages.getMessage(157));
        }
        // Cancelling removes the rule stored for this URL and ends the fetch.
        this.ruleSet.removeRule(this.currentUrl);
        this.currentTask = null;
    }

    /**
     * Handles a 407 by prompting for the proxy credentials that match the URL's scheme id (0, 1 or
     * 3). It stores the result in the profile fields that sendRequest reads. Entering credentials
     * keeps currentTask, so the loop retries; cancelling turns that proxy's authentication off and
     * ends the fetch. Any other scheme shows an error dialog and ends the fetch.
     */
    protected final void handleProxyAuth(boolean bl) {
        LoginDialog loginDialog;
        if (bl) {
            this.log(3, Messages.getMessage(158));
        }
        this.authRetry = false;
        if (this.currentUrl.isScheme(0)) {
            if ((this.profile.authRealm = (loginDialog = new LoginDialog(this.frame, this.profile.proxyHost + ':' + this.profile.proxyPort, this.lastResponse.get("Proxy-Authenticate"), this.profile.authRealm, 92)).credentials) != null) {
                this.profile.useAuth = true;
                this.profile.authUser = loginDialog.getUserName();
                this.profile.authPassword = loginDialog.getPassword();
            } else {
                this.currentTask = null;
                this.profile.useAuth = false;
            }
        } else if (this.currentUrl.isScheme(1)) {
            if ((this.profile.quaternaryRealm = (loginDialog = new LoginDialog(this.frame, this.profile.tertiaryHost + ':' + this.profile.tertiaryPort, this.lastResponse.get("Proxy-Authenticate"), this.profile.quaternaryRealm, 91)).credentials) != null) {
                this.profile.useQuaternary = true;
                this.profile.quaternaryUser = loginDialog.getUserName();
                this.profile.quaternaryPassword = loginDialog.getPassword();
            } else {
                this.currentTask = null;
                this.profile.useQuaternary = false;
            }
        } else if (this.currentUrl.isScheme(3)) {
            if ((this.profile.backupRealm = (loginDialog = new LoginDialog(this.frame, this.profile.secondaryHost + ':' + this.profile.secondaryPort, this.lastResponse.get("Proxy-Authenticate"), this.profile.backupRealm, 90)).credentials) != null) {
                this.profile.useBackup = true;
                this.profile.backupUser = loginDialog.getUserName();
                this.profile.backupPassword = loginDialog.getPassword();
            } else {
                this.currentTask = null;
                this.profile.useBackup = false;
            }
            // TunnelTlsConnection receives the backup credential only when it is created, so the
            // connection is dropped to force a new one that uses the new credential.
            if (this.connection != null) this.connection.disconnect();
            this.connection = null;
        } else {
            String string;
            String string2 = "";
            // The first token of the challenge is shown with the scheme; for "Digest realm=x" the
            // token is "Digest", and a missing or blank header leaves it empty.
            if (null != (string = this.lastResponse.get("Proxy-Authenticate"))) {
                String string3;
                int n;
                int n2;
                if (!(string3 = string.trim()).isEmpty()) {
                    n2 = 0;
                    n = string3.length();
                    while (n2 < n) {
                        if (string3.charAt(n2) > ' ') {
                            ++n2;
                            continue;
                        }
                        break;
                    }
                    string2 = string3.substring(0, n2);
                }
            }
            JOptionPane.showMessageDialog(this.frame, Messages.formatMessageArgs(82, new String[]{this.currentUrl.scheme, string2}), Messages.getMessage(83), JOptionPane.ERROR_MESSAGE);
            this.currentTask = null;
        }
    }

    /**
     * Picks a code from the low three bits of missCount before the response is known. Value 1
     * gives 5 when findMatch finds a rule, and 0 otherwise. Value 2 tries findMatch (5), the
     * secondary rules (6), then the black list (10) and the white list (9); if nothing matches it
     * gives 32. Value 4 always gives 16, so missCount 12 does too, and any other value gives 32.
     * currentRule is set only by the findMatch calls.
     */
    protected final int classifyAction(ResourceMatcher resourceMatcher) {
        switch (resourceMatcher.missCount & 7) {
            case 1: {
                return (this.currentRule = resourceMatcher.findMatch()) != null ? 5 : 0;
            }
            case 2: {
                if ((this.currentRule = resourceMatcher.findMatch()) != null) {
                    return 5;
                }
                if (resourceMatcher.matchesSecondary()) {
                    return 6;
                }
                UrlFilter filterRules = resourceMatcher.rules;
                Download download = resourceMatcher.request;
                if (filterRules.blackRules != null) {
                    // Both lists are scanned from the last entry to the first, so a later entry
                    // wins when several match. Here the content type is not yet known, so
                    // only rules with MIME types match here; refineAction checks the type later.
                    int n = filterRules.blackRules.length;
                    while (n-- > 0) {
                        RequestCondition requestCondition = filterRules.blackRules[n];
                        if (requestCondition.matches(download.url) && requestCondition.matchesBaseName(download.baseName) && requestCondition.matchesPath(download.path) && requestCondition.hasMimeRules() && requestCondition.matchesQuery(download.query)) {
                            return 10;
                        }
                    }
                }
                if (filterRules.whiteRules != null) {
                    int n = filterRules.whiteRules.length;
                    while (n-- > 0) {
                        RequestCondition requestCondition = filterRules.whiteRules[n];
                        if (requestCondition.matches(download.url) && requestCondition.matchesBaseName(download.baseName) && requestCondition.matchesPath(download.path) && requestCondition.hasMimeRules() && requestCondition.matchesQuery(download.query)) {
                            return 9;
                        }
                    }
                }
                return 32;
            }
            case 4: {
                return 16;
            }
        }
        return 32;
    }

    /**
     * Refines the classifyAction result n once the response's content type is known; 16 always
     * stays 16. With missCount 1, a rule matching the content type gives 10, and no match gives
     * 16. With missCount 2, n of 10 or 6 plus a matching rule gives 10; n of 6 without one gives
     * 16. n of 9 gives 16 when a white rule matches the actual MIME type. Every other case gives
     * 32.
     */
    protected final int refineAction(ResourceMatcher resourceMatcher, int n) {
        if (n == 16) {
            return 16;
        }
        switch (resourceMatcher.missCount & 7) {
            case 1: {
                return (this.currentRule = resourceMatcher.findMatchWithValue(this.lastResponse.contentType)) != null ? 10 : 16;
            }
            case 2: {
                if ((10 == n || 6 == n) && (this.currentRule = resourceMatcher.findMatchWithValue(this.lastResponse.contentType)) != null) {
                    return 10;
                }
                if (6 == n) {
                    return 16;
                }
                // For example, a classifyAction result of 9 with a text/html response becomes 16
                // only if a white rule also accepts text/html, and 32 otherwise.
                if (9 == n) {
                    String string = this.lastResponse.contentType;
                    UrlFilter filterRules = resourceMatcher.rules;
                    Download download = resourceMatcher.request;
                    if (filterRules.whiteRules != null) {
                        int n2 = filterRules.whiteRules.length;
                        while (n2-- > 0) {
                            RequestCondition requestCondition = filterRules.whiteRules[n2];
                            if (requestCondition.matches(download.url) && requestCondition.matchesBaseName(download.baseName) && requestCondition.matchesPath(download.path) && requestCondition.matchesMimeType(string) && requestCondition.matchesQuery(download.query)) {
                                return 16;
                            }
                        }
                    }
                }
            }
        }
        return 32;
    }

    /**
     * Drops the current request and records its key and href in failedMap, so isKnown skips it and
     * collectFailures lists it. Then it either erases the request's log entry from segmentStart,
     * or, in erase mode, logs the matched rule. The rule is written as host, path, file name,
     * extension (or "*."), query parts and any path rule. It ends the caller's loop by clearing
     * currentTask.
     */
    protected final void markDone() {
        this.failedMap.put(this.currentTask.key, this.currentUrl.href);
        if (!this.eraseMode) {
            try {
                // Erasing moves docOffset back to segmentStart, so the next log output overwrites
                // the place of the removed entry.
                this.document.remove(this.segmentStart, this.docOffset - this.segmentStart);
                this.docOffset = this.segmentStart;
            }
            catch (Exception exception) {
                // empty catch block
            }
        } else {
            RequestCondition requestCondition = this.currentRule;
            StringBuilder stringBuilder = new StringBuilder(100);
            requestCondition.appendHost(stringBuilder);
            requestCondition.appendPath(stringBuilder);
            requestCondition.appendFilename(stringBuilder);
            if (requestCondition.matchedRule instanceof WildcardRule) {
                stringBuilder.append('.');
                requestCondition.matchedRule.appendTo(stringBuilder);
            } else {
                stringBuilder.append("*.");
            }
            if (requestCondition.queryRules != null) {
                stringBuilder.append('?');
                int n = requestCondition.queryRules.length;
                // Query rules are written from last to first and joined by '&'; three rules r0, r1
                // and r2 give "?r2&r1&r0".
                while (n-- > 0) {
                    requestCondition.queryRules[n].appendTo(stringBuilder);
                    if (n == 0) continue;
                    stringBuilder.append('&');
                }
            }
            if (requestCondition.matchedRule instanceof PathRule) {
                stringBuilder.append(' ');
                requestCondition.matchedRule.appendTo(stringBuilder);
            }
            this.log(3, Messages.formatMessage(160, stringBuilder.toString()));
        }
        this.currentTask = null;
    }

    /**
     * Like markDone, but it records the key in seenMap. isKnown ignores seenMap, so the URL can
     * still be queued again, and collectFailures reports it only if it was never visited.
     */
    protected final void markFailed() {
        this.seenMap.put(this.currentTask.key, this.currentUrl.href);
        if (!this.eraseMode) {
            try {
                this.document.remove(this.segmentStart, this.docOffset - this.segmentStart);
                this.docOffset = this.segmentStart;
            }
            catch (Exception exception) {
                // empty catch block
            }
        } else {
            this.log(3, Messages.getMessage(159));
        }
        this.currentTask = null;
    }

    /**
     * pendingMap is not consulted, so a key that is only pending counts as unknown; enqueueResults
     * checks pendingMap itself.
     */
    protected final boolean isKnown(String string) {
        if (this.failedMap.containsKey(string)) return true;
        if (this.visitedSet.contains(string)) return true;
        if (this.doneMap.containsKey(string)) return true;
        return false;
    }

    /**
     * Sets lastResponse for currentTask, from the cache file when it is fresh and from the network
     * otherwise. bl enables logging of fallbacks, and bl2 forces a conditional request even for a
     * fresh file. A network failure falls back to the cached response when one was read. A 304, or
     * an unchanged Last-Modified, keeps the cached response and touches the file. Anything else
     * turns the task into a fresh download.
     */
    protected final void loadFromCache(boolean bl, boolean bl2) throws IOException, RequestException {
        if (!this.currentTask.fromCache) {
            // The cache is checked again because a file may have been written since the Download
            // was created.
            this.currentTask.checkFile();
        }
        if (!this.currentTask.fromCache) {
            // The parent folders are created before the request, so saveResult can write the file
            // afterwards.
            this.currentTask.localFile.getParentFile().mkdirs();
            try {
                // Cleared so the content of an earlier cached read cannot be taken for this
                // network response.
                this.documentFetcher.clear();
                this.sendRequest(null);
            }
            catch (Exception exception) {
                // The connection is dropped on any failure, so the next request does not reuse a
                // connection in an unknown state.
                if (this.connection != null) this.connection.disconnect();
                throw exception;
            }
        } else {
            String string;
            String string2;
            long l;
            File file = this.currentTask.localFile;
            string = null;
            l = 0L;
            try {
                // If reading the cache file fails, lastResponse becomes null, and the cutoff below
                // becomes startTime, which forces a request.
                this.lastResponse = this.documentFetcher.fetch(this.currentTask.localFile, "keep-alive");
                this.lastRequest = this.documentFetcher.lastRequest();
                string = this.lastResponse.get("Last-Modified");
                l = file.lastModified();
            }
            catch (Exception exception) {
                this.documentFetcher.clear();
                this.lastResponse = null;
            }
            // A file modified after startTime was written during this run and is used as it is.
            if (l > this.startTime) {
                return;
            }
            // Picks the freshness cutoff by content type. An unreadable cache uses startTime,
            // which forces revalidation. A missing type uses noCacheAgeMillis, text/html uses
            // textAgeMillis, and anything else uses otherAgeMillis. For example, with startTime
            // 1,000,000 and htmlReloadTime 600,000, an HTML file last modified at 500,000 is at or
            // past the 400,000 cutoff and counts as fresh.
            long l2 = this.lastResponse == null ? this.startTime : ((string2 = this.lastResponse.contentType) == null ? this.noCacheAgeMillis : ("text/html".equals(string2) ? this.textAgeMillis : this.otherAgeMillis));
            if (l >= l2 && !bl2) {
                return;
            }
            HttpResponse httpResponse = this.lastResponse;
            try {
                // The stored Last-Modified value, when present, is sent as If-Modified-Since.
                this.sendRequest(string);
            }
            catch (Exception exception) {
                // With a cached copy available, a network error is logged only when bl is set and
                // the cached response is kept; without one, the error is thrown to the caller.
                if (httpResponse != null) {
                    if (bl) {
                        this.logException(null, exception);
                    }
                    this.lastResponse = httpResponse;
                    return;
                }
                throw exception;
            }
            // The file's modification time becomes the current time, which is after startTime, so
            // later lookups in this run accept it without asking again.
            if (this.lastResponse.hasStatusCode(304)) {
                this.touchCacheFile();
                this.lastResponse = httpResponse;
                return;
            }
            // A server that ignores the conditional request but returns the same Last-Modified is
            // also treated as unchanged, and the connection is closed.
            if (string != null && string.equals(this.lastResponse.get("Last-Modified"))) {
                this.touchCacheFile();
                this.connection.disconnect();
                this.lastResponse = httpResponse;
                return;
            }
            // From here on the task counts as a fresh download, so callers save the new content
            // where new files go: the first folder searched (an update run's update archive).
            this.currentTask.fromCache = false;
            this.currentTask.localFile = new File(this.profile.cacheDirs[0], this.currentTask.key);
            this.currentTask.localFile.getParentFile().mkdirs();
        }
    }

    /**
     * Builds lastRequest for currentUrl and executes it on a connection that fits the scheme.
     * object is the Last-Modified value for If-Modified-Since, or null. Credentials embedded in
     * the URL are stored first, so the Authorization lookup below finds them. lastResponse is
     * cleared first, so a failure leaves no earlier response for writeErrorResponse to report.
     */
    private void sendRequest(String object) throws IOException, RequestException {
        Object object2;
        String string;
        if (this.currentUrl.userInfo != null) {
            object2 = new StringBuilder().append(this.currentUrl.userInfo);
            if (this.currentUrl.password != null) {
                ((StringBuilder)object2).append(':').append(this.currentUrl.password);
            }
            try {
                this.ruleSet.putValue(this.currentUrl, new StringBuilder("Basic ").append(new String(Base64Bytes.encode(object2.toString().getBytes("ISO-8859-1")), "US-ASCII")).toString());
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        this.lastResponse = null;
        // URLs carrying data are sent as a form POST (type 2) with that data as the body; all
        // others use type 1.
        if (this.currentUrl.hasData()) {
            this.lastRequest = new HttpRequest(2, this.currentUrl);
            this.lastRequest.add("Content-Type", "application/x-www-form-urlencoded");
            this.lastRequest.setBody(this.currentUrl.getData(), true);
        } else {
            this.lastRequest = new HttpRequest(1, this.currentUrl);
        }
        if (object != null) {
            this.lastRequest.set("If-Modified-Since", (String)object);
        }
        this.lastRequest.add("Accept", "*/*");
        this.lastRequest.add("Accept-Language", AppConfig.instance.getLocaleCode());
        this.lastRequest.add("Host", this.currentUrl.hostPort);
        this.lastRequest.addConnection("keep-alive");
        // Proxy headers depend on the scheme id. Scheme 0 uses useProxy and useAuth, and scheme 1
        // uses useTertiary and useQuaternary. Scheme 3 only adds Proxy-Connection, because its
        // proxy credential goes to TunnelTlsConnection instead.
        switch (this.currentUrl.schemeId) {
            case 0: {
                if (this.profile.useProxy) {
                    this.lastRequest.add("Proxy-Connection", "keep-alive");
                }
                if (this.profile.useAuth) {
                    this.lastRequest.add("Proxy-Authorization", this.profile.authRealm);
                    break;
                }
                break;
            }
            case 1: {
                if (this.profile.useTertiary) {
                    this.lastRequest.add("Proxy-Connection", "keep-alive");
                }
                if (this.profile.useQuaternary) {
                    this.lastRequest.add("Proxy-Authorization", this.profile.quaternaryRealm);
                    break;
                }
                break;
            }
            case 3: {
                if (this.profile.useSecondary) {
                    this.lastRequest.add("Proxy-Connection", "keep-alive");
                    break;
                }
                break;
            }
        }
        if (this.referer != null) {
            this.lastRequest.add("Referer", this.referer);
        }
        // Matching cookies from the shared FilterIndex are sent only when the collected string is
        // not empty.
        if ((string = this.filterIndex.collectMatches(this.currentUrl)).length() > 0) {
            this.lastRequest.add("Cookie", string);
        }
        if ((object2 = this.authRetry ? this.ruleSet.getValueByPrefix(this.currentUrl) : this.ruleSet.getValue(this.currentUrl)) != null) {
            this.lastRequest.add("Authorization", (String)object2);
        }
        this.lastRequest.add("User-Agent", this.userAgent);
        ProxyAddress proxyAddress;
        // An existing connection is reused only when supportsType accepts the id needed here;
        // otherwise it is disconnected and replaced. Scheme 0 always uses SocketConnection, even
        // when proxyAddress is null. Scheme 1 uses SocketConnection through a proxy and FtpClient
        // without one. Scheme 3 uses TunnelTlsConnection through a proxy and SslConnection without
        // one. Any other scheme throws.
        switch (this.currentUrl.schemeId) {
            case 0: {
                proxyAddress = this.proxyResolver != null ? this.proxyResolver.findProxy(this.currentUrl) : this.profile.proxyAddress;
                if (this.connection != null && !this.connection.supportsType(0)) {
                    this.connection.disconnect();
                    this.connection = null;
                }
                if (this.connection == null) {
                    this.connection = new SocketConnection(this.site.connectTimeout, this.site.timeOut);
                }
                break;
            }
            case 1: {
                if ((proxyAddress = this.proxyResolver != null ? this.proxyResolver.findProxy(this.currentUrl) : this.profile.tertiaryAddress) != null) {
                    if (this.connection != null && !this.connection.supportsType(0)) {
                        this.connection.disconnect();
                        this.connection = null;
                    }
                    if (this.connection == null) {
                        this.connection = new SocketConnection(this.site.connectTimeout, this.site.timeOut);
                        break;
                    }
                    break;
                }
                if (this.connection != null && !this.connection.supportsType(1)) {
                    this.connection.disconnect();
                    this.connection = null;
                }
                if (this.connection != null) break;
                this.connection = new FtpClient();
                break;
            }
            case 3: {
                if ((proxyAddress = this.proxyResolver != null ? this.proxyResolver.findProxy(this.currentUrl) : this.profile.secondaryAddress) != null) {
                    if (this.connection != null && !this.connection.supportsType(30)) {
                        this.connection.disconnect();
                        this.connection = null;
                    }
                    if (this.connection == null) {
                        this.connection = new TunnelTlsConnection(this.profile.useBackup ? this.profile.backupRealm : null);
                        break;
                    }
                    break;
                }
                if (this.connection != null && !this.connection.supportsType(3)) {
                    this.connection.disconnect();
                    this.connection = null;
                }
                if (this.connection != null) break;
                this.connection = new SslConnection();
                break;
            }
            default: {
                throw new IOException("unknown protocol");
            }
        }
        this.lastResponse = this.connection.execute(proxyAddress, this.lastRequest, this.profile);
    }

    /**
     * Creates the folder under the work directory and opens site.outputName inside it, replacing
     * any earlier content; failures reach the caller. writeRequest writes into this stream.
     */
    protected final void openOutputDir(String string) throws FileNotFoundException {
        File file = new File(appConfig.workDir, string);
        file.mkdirs();
        this.outputFile = new File(file, this.site.outputName);
        this.outputStream = new FileOutputStream(this.outputFile);
    }

    /**
     * On failure, notFoundStream stays null, which turns off error recording in
     * writeErrorResponse.
     */
    protected final void openNotFoundReport(String string) {
        try {
            File file = new File(appConfig.workDir, string);
            file.mkdirs();
            this.notFoundFile = new File(file, this.site.outputName);
            // Any report left from an earlier run is removed before the new one is opened.
            this.notFoundFile.delete();
            this.notFoundStream = new FileOutputStream(this.notFoundFile);
        }
        catch (Exception exception) {
            this.logException(Messages.formatMessage(170, string), exception);
            this.notFoundStream = null;
        }
    }

    /**
     * Flushes and closes the report that openNotFoundReport opened, if any; errors are ignored.
     */
    protected final void closeNotFoundReport() {
        if (this.notFoundStream != null) {
            try {
                this.notFoundStream.flush();
                this.notFoundStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Records a failed request in notFoundStream when one is open. It writes the request headers
     * (without Content-Length, Referer or the form type), then the response, or a synthetic 503
     * when no response exists. The reason is taken from the exception class name. For example,
     * java.net.SocketTimeoutException gives "HTTP/1.0 503 SocketTimeout". If no name can be
     * derived, "Service Unavailable" is used.
     */
    protected final void writeErrorResponse(boolean bl, Exception exception) {
        if (bl) {
            if (exception != null) {
                this.logException(" ", exception);
            } else if (this.lastResponse != null) {
                this.log(3, Messages.formatMessage(155, Integer.toString(this.lastResponse.statusCode)));
            }
        }
        if (this.notFoundStream != null) {
            try {
                // Counts every attempt made while the report is open, including ones whose write
                // later fails.
                ++this.errorWriteCount;
                String string = null;
                if (exception != null) {
                    try {
                        int n;
                        string = exception.getClass().toString();
                        // The code after the last '.' of the class name is used only if
                        // "Exception" (or else "Error") follows it. "class java.io.IOException"
                        // gives "HTTP/1.0 503 IO"; a name with neither suffix falls back to the
                        // default below.
                        if ((n = string.lastIndexOf(46) + 1) > 0) {
                            int n2;
                            if ((n2 = string.lastIndexOf("Exception")) == -1) {
                                n2 = string.lastIndexOf("Error");
                            }
                            string = n < n2 ? new StringBuilder(30).append("HTTP/1.0 503 ").append(string.substring(n, n2)).append("\n\n").toString() : null;
                        } else {
                            string = null;
                        }
                    }
                    catch (Exception exception2) {
                        // empty catch block
                    }
                }
                if (string == null) {
                    string = "HTTP/1.0 503 Service Unavailable\n\n";
                }
                // With a request, its headers are written, followed by the real response or the
                // synthetic status. Without a request but with a URL, a short POST record with the
                // body, or a GET line, is written. With neither, only a flush happens.
                if (this.lastRequest != null) {
                    this.lastRequest.writeHeaders(this.notFoundStream, ignoredHeaders);
                    if (this.lastResponse != null) {
                        this.lastResponse.clear();
                        this.lastResponse.writeTo(this.notFoundStream);
                    } else {
                        this.notFoundStream.write(string.getBytes());
                    }
                } else if (this.currentUrl != null) {
                    StringBuilder stringBuilder = new StringBuilder(200);
                    byte[] arrby;
                    if ((arrby = this.currentUrl.getData()) != null) {
                        stringBuilder.append("POST ").append(this.currentUrl.href).append("\nContent-Length:").append(arrby.length).append("\n\n");
                        this.notFoundStream.write(stringBuilder.toString().getBytes());
                        this.notFoundStream.write(arrby);
                        // Two newline bytes separate the POST body from the status that follows
                        // it.
                        this.notFoundStream.write(new byte[]{10, 10}, 0, 2);
                        this.notFoundStream.write(string.getBytes());
                    } else {
                        stringBuilder.append("GET ").append(this.currentUrl.href).append("\n\n").append(string);
                        this.notFoundStream.write(stringBuilder.toString().getBytes());
                    }
                }
                this.notFoundStream.flush();
                return;
            }
            catch (Exception exception3) {
                exception3.printStackTrace();
            }
        }
    }

    /**
     * Reads the first byte and writes it back in place, which leaves the content unchanged but
     * sets the modification time to now. loadFromCache then treats the file as written during this
     * run.
     */
    private void touchCacheFile() {
        try {
            File file = this.currentTask.localFile;
            RandomAccessFile randomAccessFile;
            int n = (randomAccessFile = new RandomAccessFile(file, "rw")).read();
            randomAccessFile.seek(0L);
            randomAccessFile.write(n);
            randomAccessFile.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Waits a random number of whole seconds between site.waitMin and site.waitMax, showing a
     * countdown in red at the end of the document. For min 5 and max 10 the wait is 5 to 9
     * seconds; when max is not above min, it is exactly min. The do-while sleeps at least once, so
     * min 0 still waits one second. Counting stops early once runState leaves 1, and the label is
     * then removed.
     */
    protected final void showCountdown() {
        int n = this.site.waitMin;
        int n2 = this.site.waitMax;
        if (n2 <= n) {
            n2 = n + 1;
        }
        long l = n + (long)((double)(n2 - n) * Math.random());
        if (3 != this.lastStyle) {
            StyleConstants.setFontSize(this.textAttributes, 12);
            StyleConstants.setForeground(this.textAttributes, Color.RED);
            // lastStyle is updated so the next log call sees that the attributes are red and
            // switches them back when needed.
            this.lastStyle = 3;
        }
        // The countdown is placed at the end of the document, not at docOffset, and is removed
        // again, so log's offset does not change.
        int n3 = this.document.getLength();
        String string = new StringBuilder(" ").append(Messages.getMessage(223)).append(' ').toString();
        int n4 = string.length();
        try {
            this.document.insertString(n3, string, this.textAttributes);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        int n5 = n3 + n4;
        do {
            try {
                string = Long.toString(l);
                this.document.insertString(n5, string, this.textAttributes);
                try {
                    Thread.sleep(1000);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                --l;
                this.document.remove(n5, string.length());
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        } while (this.runState == 1 && l > 0);
        try {
            this.document.remove(n5 - n4, n4);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Focus is passed on before a control is disabled, so keyboard focus does not stay on a
     * disabled component.
     */
    protected static void setControlEnabled(JComponent jComponent, boolean bl) {
        if (!bl && jComponent.hasFocus()) {
            jComponent.transferFocus();
        }
        jComponent.setEnabled(bl);
    }

    /**
     * Logs in red a leading space, the optional prefix, and the class name without its package and
     * its Exception or Error suffix, then ": message" when there is one.
     * java.net.UnknownHostException with message "h" gives " UnknownHost: h". Throwables whose
     * name lacks either suffix are not logged.
     */
    protected final void logException(String string, Throwable throwable) {
        String string2;
        StringBuilder stringBuilder;
        int n;
        if (throwable != null && (n = (string2 = throwable.getClass().toString()).lastIndexOf(46) + 1) > 0) {
            int n2 = string2.lastIndexOf("Exception");
            if (n2 == -1) {
                n2 = string2.lastIndexOf("Error");
            }
            if (n < n2) {
                stringBuilder = new StringBuilder(100).append(' ');
                if (string != null) {
                    stringBuilder.append(string).append(' ');
                }
                stringBuilder.append(string2.substring(n, n2));
                if ((string2 = throwable.getMessage()) != null) {
                    stringBuilder.append(": ").append(string2);
                }
                this.log(3, stringBuilder.toString());
            }
        }
    }

    protected final void logRequestHeader(int n, String string) {
        // Records where this entry starts, so markDone or markFailed can remove it if the request
        // is dropped.
        this.segmentStart = this.document.getLength();
        StringBuilder stringBuilder = new StringBuilder("\n");
        if (string != null) {
            stringBuilder.append(string);
        }
        // Single-digit counts get an extra leading space, so counts up to 99 line up: 7 is shown
        // as " 7 " and 12 as "12 ".
        if (n < 10) {
            stringBuilder.append(' ');
        }
        // Only the counter is in a monospaced font; the family is set back to Dialog before the
        // URL is logged.
        StyleConstants.setFontFamily(this.textAttributes, "Monospaced");
        this.log(1, stringBuilder.append(n).append(' ').toString());
        StyleConstants.setFontFamily(this.textAttributes, "Dialog");
        this.log(2, CrawlTask.decodePercent(this.currentUrl.href));
    }

    /**
     * Decodes %XX escapes for display. Escapes that decode below 32 are removed, and invalid hex
     * is left as it is. If a pass decoded %25, the whole string is decoded again, so "%2541"
     * becomes "%41" and then "A". Input without a valid escape is returned unchanged.
     */
    private static String decodePercent(String string) {
        StringBuilder stringBuilder;
        int n;
        int n2;
        if (string.indexOf(37, 0) == -1) {
            return string;
        }
        n = string.length();
        stringBuilder = new StringBuilder(n);
        do {
            n2 = 0;
            boolean bl = false;
            int n3 = 0;
            // n3 + 3 <= n ensures two characters follow the '%'; an escape at the very end is left
            // undecoded.
            while ((n3 = string.indexOf(37, n3)) != -1 && n3 + 3 <= n) {
                int n4;
                char c;
                if ((c = string.charAt(++n3)) <= '9' && c >= '0') {
                    n4 = c - 48;
                } else if (c >= 'a' && c <= 'f') {
                    n4 = c - 87;
                } else {
                    // A non-hex character skips this escape; n3 has already moved past '%', so the
                    // scan resumes after it.
                    if (c < 'A' || c > 'F') continue;
                    n4 = c - 55;
                }
                n4 <<= 4;
                if ((c = string.charAt(++n3)) <= '9' && c >= '0') {
                    n4 += c - 48;
                } else if (c >= 'a' && c <= 'f') {
                    n4 += c - 87;
                } else {
                    if (c < 'A' || c > 'F') continue;
                    n4 += c - 55;
                }
                if (n4 == 37) {
                    bl = true;
                }
                // n3 - 2 is the index of the '%', so the text before the escape is copied first.
                stringBuilder.append(string.substring(n2, n3 - 2));
                if (n4 >= 32) {
                    stringBuilder.append((char)n4);
                }
                // n2 then points just after the two hex digits, where the next unchanged stretch
                // begins.
                n2 = ++n3;
            }
            if (n2 == 0) {
                return string;
            }
            string = stringBuilder.append(string.substring(n2)).toString();
            if (!bl) break;
            n = string.length();
            stringBuilder.setLength(0);
        } while (true);
        return string;
    }

    /**
     * Appends text at docOffset in a style chosen by n: 0 is 15-point blue, 1 is 12-point green, 2
     * is 12-point black and 3 is 12-point red. Any other value keeps the current attributes.
     * Attributes change only when the style differs from lastStyle.
     */
    protected final void log(int n, String string) {
        if (this.lastStyle != n) {
            switch (n) {
                case 2: {
                    StyleConstants.setFontSize(this.textAttributes, 12);
                    StyleConstants.setForeground(this.textAttributes, Color.BLACK);
                    break;
                }
                case 1: {
                    StyleConstants.setFontSize(this.textAttributes, 12);
                    StyleConstants.setForeground(this.textAttributes, infoColor);
                    break;
                }
                case 0: {
                    StyleConstants.setFontSize(this.textAttributes, 15);
                    StyleConstants.setForeground(this.textAttributes, Color.BLUE);
                    break;
                }
                case 3: {
                    StyleConstants.setFontSize(this.textAttributes, 12);
                    StyleConstants.setForeground(this.textAttributes, Color.RED);
                }
            }
            this.lastStyle = n;
        }
        try {
            int n2;
            // Once more than 1,000,000 characters have been written, everything before docOffset
            // is removed, which keeps the pane's memory bounded.
            if (this.docOffset > 1000000) {
                try {
                    this.document.remove(0, this.docOffset);
                    this.docOffset = 0;
                }
                catch (Exception exception) {
                    // empty catch block
                }
            }
            this.document.insertString(this.docOffset, string, this.textAttributes);
            int n3 = string.length();
            this.docOffset += n3;
            // Auto-scroll puts the caret just after the last newline. With docOffset 100 and
            // inserted text "ab\ncd" (length 5, newline at index 2), docOffset becomes 105 and the
            // caret goes to 105 - 3 + 1 = 103, the start of "cd".
            if (this.searchFrame.profile.reportAutoScroll && (n2 = string.lastIndexOf(10)) >= 0) {
                this.textPane.setCaretPosition(this.docOffset - (n3 - n2) + 1);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes a request record for currentUrl under the name string into outputStream. For a POST
     * the record holds Content-Length and the body followed by two newlines; empty data writes
     * "POST" with neither. The header text is UTF-8 encoded, falling back to the platform charset.
     * writeCount rises only after a successful write, and failures are ignored.
     */
    protected final void writeRequest(String string) {
        StringBuilder stringBuilder = new StringBuilder(250);
        byte[] arrby;
        if ((arrby = this.currentUrl.getData()) != null) {
            stringBuilder.append("POST ").append(string).append('\n');
            int n;
            if ((n = arrby.length) > 0) {
                stringBuilder.append("Content-Length:").append(n);
            } else {
                arrby = null;
            }
            stringBuilder.append("\n\n");
        } else {
            stringBuilder.append("GET ").append(string).append("\n\n");
        }
        String string2 = stringBuilder.toString();
        byte[] arrby2;
        try {
            arrby2 = string2.getBytes("UTF-8");
        }
        catch (Exception exception) {
            arrby2 = string2.getBytes();
        }
        try {
            this.outputStream.write(arrby2);
            if (arrby != null) {
                this.outputStream.write(arrby);
                this.outputStream.write(new byte[]{10, 10});
            }
            ++this.writeCount;
            this.outputStream.flush();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

}
