package unnamed;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.script.Compilable;
import javax.script.ScriptEngineManager;

/**
 * A named settings profile.
 */
public final class Profile implements Loadable, Cloneable {
    /** The name of the profile. */
    public String name;

    /** Auto-detection flag; selects which direct flag applies. */
    public boolean online = true;

    public long htmlReloadTime = 1;

    public long otherReloadTime = 1;

    /**
     * The timeout in use: the smaller of {@link #htmlReloadTime} and
     * {@link #otherReloadTime}, see {@link #updateTimeout() updateTimeout()}.
     */
    public long timeout;

    public boolean htmlReloadSize = false;

    public boolean otherReloadSize = false;

    /**
     * Excluded folders.
     * {@link #appendSeparators()} makes each entry end with a separator.
     */
    public File[] cacheDirs;

    /**
     * Pending replacement for {@link #cacheDirs},
     * applied by {@link #applyPendingCacheDirs()}.
     */
    public File[] pendingCacheDirs;

    /** Direct flag used when {@link #online} is off. */
    public boolean localLinkOffline = true;

    /** Direct flag used when {@link #online} is on. */
    public boolean localLinkOnline = true;

    /** Selected highlight style; 0 selects the built-in style. */
    public int styleIndex = 0;

    /** Custom highlight style. */
    public String highlightStyle =
                    "background-color:#9c6;text-decoration:underline;cursor:crosshair;";

    /** In-use direct flag, see {@link #updateDirectFlag()}. */
    public boolean useDirect;

    /** In-use highlight style. */
    public String highlightCss;

    public boolean changeText = true;

    /** Selected preview style; 0 selects the built-in style. */
    public int changeTextMark = 0;

    /** Custom preview HTML style. */
    public String changeTextStyle = "background-color:#9ce;";

    /** In-use preview HTML prefix. */
    public String htmlPrefix;

    /** Enabled flags of the four marker sources. */
    public boolean[] markSourceEnabled = {true, true, true, true};

    /** Marker source style modes; 0 uses the built-in style, otherwise the custom one. */
    public int[] markSourceModes = new int[4];

    /** The custom styles of the marker sources. */
    public String[] markSourceStyles =
            (String[]) Arrays.asList(DEFAULT_MARK_SOURCE_STYLES).toArray(new String[4]);

    /** The effective marker source styles, see {@link #updateMarkSourceCss()}. */
    public String[] markSourceCss =
            (String[]) Arrays.asList(DEFAULT_MARK_SOURCE_STYLES).toArray(new String[4]);

    public int prefetchDepth = 0;

    public int prefetchFollow = 0;

    public boolean prefetchAllLinks = false;

    public boolean prefetchImages = false;

    public boolean prefetchDocuments = false;

    public boolean prefetchArchives = false;

    /** Required for the archival filter rules, see {@link #setUseArchivalFilter(boolean)}. */
    public boolean storeInCache = true;

    public boolean gzipText = false;

    public boolean stopBrowserDelete = false;

    /** Archival filter use flag. */
    public boolean useArchivalFilter = false;

    /** Names of the archival filter lists. */
    public String[] archivalFilterNames;

    /**
     * The archival filter rules split by action:
     * index 0 holds the rules with action 2, index 1 the others.
     * An empty group is null.
     */
    public ArchivalFilter[][] archiveRules;

    /**
     * The archive mode: 0 without {@link #storeInCache},
     * 2 when the rules were loaded, otherwise 1.
     */
    public int archiveMode = 1;

    /** Advertising filter use flag. */
    public boolean useAdFilter = false;

    /** Names of the advertising filter lists. */
    public String[] adFilterNames;

    /** The advertising filter rules loaded for {@link #adFilterNames}. */
    public SimpleUrlRule[] adFilterRules;

    /** Session filter use flag. */
    public boolean useSessionFilter = true;

    /** Names of the session filter lists. */
    public String[] sessionFilterNames;

    /** The session-id rules loaded for {@link #sessionFilterNames}. */
    public UrlRule[] sessionIdRules;

    public boolean useMarkFilter = true;

    public String[] markFilterNames;

    public SimpleUrlRule[] markRules;

    public boolean useProxyUrl = false;

    /** URL of the proxy script. */
    public String scriptUrl = null;

    /** Text of the proxy script. */
    public String scriptText = null;

    /** JavaScript engine used to compile the proxy script. */
    private Compilable scriptEngine;

    public boolean useProxy = false;

    public String proxyHost = "";

    public int proxyPort = 80;

    /** The proxy address, set while {@link #useProxy} is on. */
    public ProxyAddress proxyAddress = null;

    public boolean useAuth = false;

    public String authUser = null;

    public String authPassword = null;

    public String authRealm = null;

    public boolean useSecondary = false;

    public String secondaryHost = "";

    public int secondaryPort = 443;

    /** The secondary proxy address, set while {@link #useSecondary} is on. */
    public ProxyAddress secondaryAddress = null;

    public boolean useBackup = false;

    public String backupUser = null;

    public String backupPassword = null;

    public String backupRealm = null;

    public boolean useTertiary = false;

    public String tertiaryHost = "";

    public int tertiaryPort = 21;

    /** The tertiary proxy address, set while {@link #useTertiary} is on. */
    public ProxyAddress tertiaryAddress = null;

    public boolean useQuaternary = false;

    public String quaternaryUser = null;

    public String quaternaryPassword = null;

    public String quaternaryRealm = null;

    public boolean refererOnlyInDomain = false;

    /** Cleared by {@link #trimUserAgentText()} when {@link #userAgentText} is empty. */
    public boolean changeUserAgent = true;

    public int userAgentMode = 0;

    public String userAgentText = "MM3-WebAssistant";

    public boolean cookieToServer = true;

    public boolean cookieFromServer = true;

    public boolean httpsEnabled = true;

    public int sortOrder = 0;

    public String description = "";


    /** Instantiates a profile with the default name.
     */
    public Profile() {
        // A profile built with no arguments carries this name, which is also the fallback name in
        // ProfileListModel and in clone().
        this("Surf Set");
    }

    /**
     * Instantiates a profile using default values and the given name.
     * @param name the profile name.
     */
    public Profile(String name) {
        this.name = name;
        // The in-use fields are derived from the stored settings, so they must be computed here
        // before anyone reads them.
        updateTimeout();
        updateDirectFlag();
        updateHighlightCss();
        updateHtmlStyle();
    }


    /**
     * Initializes the direct flag.
     */
    public final void updateDirectFlag() {
        // Picks the flag that matches the detection mode. For example, with online on,
        // localLinkOffline false and localLinkOnline true, useDirect is true.
        useDirect =
                (!online && localLinkOffline)
                ||  (online && localLinkOnline);
    }

    /**
     * Sets the field values of one proxy entry.
     * @param which 0: primary proxy; 1: tertiary proxy; 3: secondary proxy;
     *        other values are ignored.
     * @param use enable use flag.
     * @param host the host address.
     * @param port the port number.
     */
    public final void setProxyEntry(final int which, final boolean use, final String host, final int port) {
        // Index 2 is not handled, so the use flag, host and port for entry 2 are left unchanged.
        switch (which) {
            case 0:
                this.useProxy = use;
                this.proxyHost = host;
                this.proxyPort = port;
                // The address object exists only while the entry is in use, so a null address also
                // means the entry is off.
                proxyAddress = (use ? new ProxyAddress(host, port) : null);
                break;
            case 1:
                useTertiary = use;
                tertiaryHost = host;
                tertiaryPort = port;
                tertiaryAddress = (use ? new ProxyAddress(host, port) : null);
                break;
            case 3:
                useSecondary = use;
                secondaryHost = host;
                secondaryPort = port;
                secondaryAddress = (use ? new ProxyAddress(host, port) : null);
                break;
        }
    }

    /** Trims {@link #userAgentText}.
     * A missing or empty name becomes "" and clears {@link #changeUserAgent}.
     */
    public final void trimUserAgentText() {
        // The trimmed value is written back in the same condition, so a name that is not blank
        // also ends up trimmed.
        if (userAgentText == null || (userAgentText = userAgentText.trim()).isEmpty()) {
            userAgentText = "";
            changeUserAgent = false;
        }
    }

    /**
     * Appends a separator to each entry of {@link #cacheDirs}
     * that does not end with one.
     */
    public final void appendSeparators() {
        if (cacheDirs != null) {
            int i = cacheDirs.length;

            // Each entry is updated in place, walking from the last index to the first.
            while (i-- > 0) {
                final String f = cacheDirs[ i ].toString();
                // An entry whose string form is empty would make charAt(-1) throw here.
                final char c = f.charAt(f.length() - 1);

                // Both slash kinds count as a separator, as well as the platform separator, so an
                // entry such as "C:/tmp/" is left as it is.
                if (c != '/' && c != '\\' && c != File.separatorChar) {
                    cacheDirs[ i ] = new File(new StringBuilder(f.length() + 1).
                                                  append(f).
                                                  append(File.separatorChar).
                                                  toString());
                }
            }
        }
    }

    /**
     * Initializes the {@link #highlightCss} field value.
     */
    public final void updateHighlightCss() {
        // Index 0 always gives the built-in style and ignores highlightStyle.
        highlightCss = (styleIndex != 0) ? highlightStyle : "color:#1fb53b;cursor:crosshair;";
    }

    /**
     * Updates the HTML style (prefix) string {@link #htmlPrefix}.
     */
    public final void updateHtmlStyle() {
        // The prefix is an opening span tag. For example, index 0 gives <span
        // style="background-color:#9ce;">.
        htmlPrefix = new StringBuilder(50).
                        append("<span style=\"")
                        .append(changeTextMark != 0 ? changeTextStyle : "background-color:#9ce;")
                        .append("\">").toString();
    }

    /**
     * Updates the effective marker source styles {@link #markSourceCss}.
     * Disabled entries and empty custom inputs become null.
     */
    public final void updateMarkSourceCss() {
        // The four parallel arrays (enabled, modes, inputs, rules) must each have at least four
        // entries.
        int i = 4;

        while (i-- > 0) {
            String s = null;

            if (markSourceEnabled[ i ]) {
                if (markSourceModes[ i ] == 0) {
                    //no custom input
                    s = DEFAULT_MARK_SOURCE_STYLES[i];
                } else {
                    s = markSourceStyles[i];
                    String t;

                    // Custom input is stored trimmed. Input that is null or blank turns the entry
                    // off, the same as a disabled entry.
                    if (s != null && (t = s.trim()).length() > 0) {
                        s = t;
                    } else {
                        s = null;
                    }
                }
            }

            markSourceCss[ i ] = s;
        }
    }

    /**
     * Sets {@link #timeout} to the lesser of the primary and the secondary
     * timeout value.
     */
    public final void updateTimeout() {
        // For example, a primary of 5 and a secondary of 3 give a timeout of 3. The values are
        // equal by default, so the timeout starts at 1.
        timeout = (htmlReloadTime < otherReloadTime) ?
                    htmlReloadTime : otherReloadTime;
    }

    /**
     * Refreshes the in-use field values.
     */
    public final void refresh() {
        // Separators are added first so that the later lookups through isCacheDir compare
        // against normalized entries.
        appendSeparators();
        updateTimeout();
        updateDirectFlag();
        updateHighlightCss();
        updateHtmlStyle();
    }

    /**
     * Sets the use flag and reloads the advertising filter rules.
     * @param use the new use flag value.
     */
    public final void setUseAdFilter(final boolean use) {
        useAdFilter = use;
        // The old cache is dropped first, so turning the flag off always leaves the cache null.
        adFilterRules = null;

        if (use) {
            adFilterRules = (SimpleUrlRule[]) AdFilterList.INSTANCE.getRulesFor(adFilterNames);
        }
    }

    /**
     * Sets the use flag and reloads the archival filter rules.
     * @param use the new use flag value.
     */
    public final void setUseArchivalFilter(final boolean use) {
        useArchivalFilter = use;
        // The mode is reset before loading. It becomes 2 only if rules are actually loaded.
        archiveMode = (storeInCache) ? 1 : 0;
        archiveRules = null;

        // Rules load only when both use and storeInCache are set. Otherwise archiveRules stays
        // null.
        if (use && storeInCache) {
            ArchivalFilter[] rules = (ArchivalFilter[]) ArchivalFilterList.INSTANCE.
                                                      getRulesFor(archivalFilterNames);
            if (rules != null) {
                int count;
                final List list1 = new ArrayList((count = rules.length)),
                                         list2 = new ArrayList(count);

                // The loop walks backwards, so each group holds its rules in the reverse of their
                // source order.
                while (count-- > 0) {
                    if (rules[ count ].action == 2) {
                        list1.add(rules[ count ]);
                    } else {
                        list2.add(rules[ count ]);
                    }
                }

                archiveRules = new ArchivalFilter[2][];
                // An empty group is stored as null rather than as a zero-length array, so callers
                // must check each slot for null.
                archiveRules[0] = ((count = list1.size()) > 0)? new ArchivalFilter[count] : null;

                if (archiveRules[0] != null) {
                    list1.toArray(archiveRules[0]);
                }

                archiveRules[1] = ((count = list2.size()) > 0)? new ArchivalFilter[count] : null;

                if (archiveRules[1] != null) {
                    list2.toArray(archiveRules[1]);
                }

                archiveMode = 2;
            } else {
                // No rules were found for the names, so the mode stays at 1, the same as when
                // checks are on but nothing is loaded.
                archiveMode = 1;
            }
        }
    }

    /**
     * Loads the proxy script from {@link #scriptUrl} unless
     * {@link #scriptText} is already set, and compiles it together with
     * the PAC helper functions.
     * A local file is read directly; any other URL is requested.
     *
     * @return the compiled resolver, or null if loading or compiling failed.
     */
    public final ProxyResolver loadScript() {
        // Text that is already present is reused. It is cleared only when compiling fails, which
        // forces a reload on the next call.
        if (scriptText == null) {
            try {
                Url url;
                final boolean f = (url = new Url(scriptUrl)).isScheme(2);

                if (f) { //local file access
                    final String host;
                    // A file URL with a host other than localhost is turned into a UNC path,
                    // "\\host" followed by the request path.
                    final File file = new File((host = url.host) == null || "localhost".equals(host)?
                                    url.getRequestUri() :
                                    //"file://host/"
                                    new StringBuilder().append("\\\\")
                                    .append(host).append(url.getRequestUri())
                                    .toString());

                    final FileReader r = new FileReader(file);
                    // Reading stops once the file length has been used up, so a file that is empty
                    // or reports length 0 yields an empty script.
                    int fileLength = (int) file.length();
                    char[] buf = new char[16384];

                    StringBuilder s = new StringBuilder(16384);
                    int charsRead;

                    while (fileLength > 0 && (charsRead = r.read(buf, 0, buf.length)) != -1) {
                        s.append(buf, 0, charsRead);
                        fileLength -= charsRead;
                    }

                    scriptText = s.toString();
                } else { //remote file access
                    final PlainSocketClient p = new PlainSocketClient();

                    // The no-cache headers and the closed connection ask for a fresh copy of the
                    // script on each load.
                    final HttpRequest r = new HttpRequest(1, url);
                    r.add("Accept", "*/*");
                    r.add("Cache-Control", "no-cache");
                    r.add("Pragma", "no-cache");
                    r.addConnection("close");
                    p.execute(null, r, this);
                    scriptText = p.retrieveBytes().toString();
                }
            } catch (Exception ignored) {
                // Any loading failure returns null and leaves scriptText null, so the next call
                // tries again.
                return null;
            }
        }

        //compile the script after the PAC helper functions
        try {
            if (scriptEngine == null) {
                // The engine is created once and kept for later compiles.
                scriptEngine = (Compilable) new ScriptEngineManager().getEngineByName("JavaScript");
            }

            // The PAC helper functions are defined ahead of the user script, so FindProxyForURL
            // can call them. The closing call is what the compiled script evaluates.
            return new ProxyResolver(scriptEngine.compile(
                    new StringBuilder(4000).
                    append("var mm3URL;\n")
                    .append("var mm3Host;\n")
                    .append("function isPlainHostName(host){return host.indexOf('.')==-1;}\n")
                    .append("function dnsDomainIs(host, domain){return (host.length >= domain.length && ")
                    .append(" host.substring(host.length - domain.length) == domain);}\n")
                    .append("function localHostOrDomainIs(host, hostdom){return (host == hostdom) || ")
                    .append("(hostdom.lastIndexOf(host+'.', 0) == 0);}\n")
                    .append("function dnsDomainLevels(host){return host.split('.').length-1;}\n")
                    //dnsResolve and isResolvable
                    .append("importPackage(java.net);\n")
                    .append("function dnsResolve(host){")
                    .append("try{return ''+InetAddress.getByName(host).getHostAddress();}")
                    .append("catch(e){return null;}}\n")
                    .append("function isResolvable(host){return dnsResolve(host) != null;}\n")
                    //converting IP strings to integers
                    .append("function convert_addr(ipchars){\n")
                    .append("var bytes = ipchars.split('.');\n")
                    .append("return ((bytes[0] & 0xff) << 24) | ")
                    .append("((bytes[1] & 0xff) << 16) | ")
                    .append("((bytes[2] & 0xff) <<  8) | ")
                    .append("(bytes[3] & 0xff);}\n")
                    .append("function isInNet(ipaddr, pattern, mask){")
                    .append("var test = /^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$/(ipaddr);\n")
                    .append("if(test==null){\n")
                    .append("ipaddr=dnsResolve(ipaddr);\n")
                    .append("if(ipaddr==null) return false;\n")
                    .append("}\n")
                    .append("else if(test[1]>255 || test[2]>255 || ")
                    .append("test[3] > 255 || test[4] > 255) return false;\n")
                    .append("var host= convert_addr(ipaddr);\n")
                    .append("pattern= convert_addr(pattern);\n")
                    .append("mask= convert_addr(mask);\n")
                    .append("return ((host & mask) == (pattern & mask));\n}\n")
                    .append("function myIpAddress(){return '")
                    .append(AppConfig.instance.proxyHost)
                    .append("';}\n")
                    //shExpMatch: converts shell expression patterns to regular expressions
                    .append("function shExpMatch(url, pattern){")
                    .append("pattern = pattern.replace(/\\./g, '\\\\.');\n")
                    .append("pattern = pattern.replace(/\\*/g, '.*');\n")
                    .append("pattern = pattern.replace(/\\?/g, '.');\n")
                    .append("var newRe = new RegExp('^'+pattern+'$');\n")
                    .append("return newRe.test(url);\n")
                    .append("}\n")
                    //weekdayRange
                    //dateRange
                    //timeRange
                    .append("var wdays = new Array('SUN', 'MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT');\n")
                    .append("function weekdayRange(){")
                    .append("function getDay(weekday){\n")
                    .append("for(var i=7; i-->0;) if(weekday==wdays[i]) return i;\n")
                    //-1 implies bad weekday argument
                    .append("return -1;\n}\n")
                    .append("var argc = arguments.length;\n")
                    .append("if(argc<1) return false;\n")
                    .append("var date = new Date();\n")
                    .append("var wday;\n")
                    .append("if(arguments[argc-1] == 'GMT'){\n")
                    .append("argc--;\n")
                    .append("wday = date.getUTCDay();\n")
                    .append("}else wday = date.getDay();\n")
                    .append("var wd1 = getDay(arguments[0]);\n")
                    .append("var wd2 = (argc == 2) ? getDay(arguments[1]) : wd1;\n")
                    .append("print(wday+' '+wd1+'-'+wd2);\n")
                    .append("if(wd1 == -1 || wd2 == -1) return false;\n")
                    .append("if (wd1 > wd2) wd2 = wd2 + 7;")
                    .append("if (wd1 > wday) wday = wday + 7;")
                    .append("return (wd1 <= wday && wday <= wd2);}")
                    .append("var monthes = new Array('JAN', 'FEB', 'MAR', 'APR', ")
                    .append("'MAY', 'JUN', 'JUL', 'AUG', ")
                    .append("'SEP', 'OCT', 'NOV', 'DEC');\n")
                    .append("function dateRange(){\n")
                    .append("var argc=arguments.length;\n")
                    .append("if(argc<1) return false;\n")
                    .append("var isGMT=(arguments[argc-1]=='GMT');\n")
                    .append("var day, month, year;\n")
                    .append("var now = new Date();\n")
                    .append("if(isGMT){\n")
                    .append("argc--;\n")
                    .append("year =now.getUTCFullYear();\n")
                    .append("month=now.getUTCMonth();\n")
                    .append("day  =now.getUTCDate();\n")
                    .append("}else{year =now.getFullYear();\n")
                    .append("month=now.getMonth();\n")
                    .append("day  =now.getDate();\n")
                    .append("}\n")
                    .append("now = new Date(year,month,day, 0, 0, 0);\n")
                    .append("function getMonth(name){\n")
                    .append("for(var i=12; i-->0;) if(name==monthes[i]) return i;\n")
                    //-1 implies bad month name
                    .append("return -1;\n}\n")
                    .append("function parse(date, a) {\n")
                    .append("var tmp = parseInt(a);\n")
                    .append("if(isNaN(tmp))   date.setMonth(getMonth(a));\n")
                    .append("else if(tmp<=31) date.setDate(tmp);\n")
                    .append("else             date.setYear(tmp);\n}\n")
                    //1=day, 2=month, 3=year
                    .append("function parse2(a) {\n")
                    .append("var tmp = parseInt(a);\n")
                    .append("if(isNaN(tmp))   return 2;\n")
                    .append("else if(tmp<=31) return 1;\n")
                    .append("else             return 3;\n")
                    .append("}\n")
                    .append("var date1 = new Date(year,month,day, 0, 0, 0);\n")
                    .append("var date2 = new Date(year,month,day, 23, 59, 59);\n")
                    .append("switch(argc){\n")
                    .append("case 1:\n")
                    .append("parse(date1, arguments[0]);")
                    .append("parse(date2, arguments[0]);")
                    .append("break;")
                    .append("case 2:\n")
                    .append("if(parse2(arguments[0])==parse2(arguments[1])){\n")
                    .append("parse(date1, arguments[0]);")
                    .append("parse(date2, arguments[1]);")
                    .append("}\n")
                    .append("else{\n")
                    .append("parse(date1, arguments[0]);")
                    .append("parse(date1, arguments[1]);")
                    .append("parse(date2, arguments[0]);")
                    .append("parse(date2, arguments[1]);")
                    .append("}\n")
                    .append("break;")
                    .append("case 3:\n")
                    .append("parse(date1, arguments[0]);")
                    .append("parse(date1, arguments[1]);")
                    .append("parse(date1, arguments[2]);")
                    .append("parse(date2, arguments[0]);")
                    .append("parse(date2, arguments[1]);")
                    .append("parse(date2, arguments[2]);")
                    .append("break;")
                    .append("case 4:\n")
                    .append("parse(date1, arguments[0]);")
                    .append("parse(date1, arguments[1]);")
                    .append("parse(date2, arguments[2]);")
                    .append("parse(date2, arguments[3]);")
                    .append("break;")
                    .append("case 6:\n")
                    .append("parse(date1, arguments[0]);")
                    .append("parse(date1, arguments[1]);")
                    .append("parse(date1, arguments[2]);")
                    .append("parse(date2, arguments[3]);")
                    .append("parse(date2, arguments[4]);")
                    .append("parse(date2, arguments[5]);")
                    .append("break;")
                    .append("}\n")
                    .append("return (date1<=now) && (now<=date2);\n}\n")
                    .append("function timeRange(){\n")
                    .append("var argc=arguments.length;\n")
                    .append("if(argc<1) return false;\n")
                    .append("var isGMT=arguments[argc-1]=='GMT';\n")
                    .append("var now=new Date();\n")
                    .append("var hour;")
                    .append("if(isGMT){\n")
                    .append("argc--;\n")
                    .append("hour=now.getUTCHours();\n")
                    .append("}\n")
                    .append("else hour=now.getHours();\n")
                    .append("var date1=new Date();\n")
                    .append("var date2=new Date();\n")
                    .append("switch(argc){\n")
                    .append("case 1: return hour==arguments[0];\n")
                    .append("case 2: return (arguments[0]<=hour) && (hour<=arguments[1]);\n")
                    .append("case 6:\n")
                    .append("date1.setSeconds(arguments[2]);\n")
                    .append("date2.setSeconds(arguments[5]);\n")
                    .append("case 4:\n")
                    .append("var middle = argc >> 1;\n")
                    .append("date1.setHours(arguments[0]);\n")
                    .append("date1.setMinutes(arguments[1]);\n")
                    .append("date2.setHours(arguments[middle]);\n")
                    .append("date2.setMinutes(arguments[middle + 1]);\n")
                    .append("if(middle == 2) date2.setSeconds(59);\n")
                    .append("break;\n")
                    .append("default: throw 'timeRange: bad number of arguments'\n}\n")
                    //compare as UTC if GMT requested
                    .append("if(isGMT){\n")
                    .append("now.setFullYear(now.getUTCFullYear());\n")
                    .append("now.setMonth   (now.getUTCMonth());\n")
                    .append("now.setDate    (now.getUTCDate());\n")
                    .append("now.setHours   (now.getUTCHours());\n")
                    .append("now.setMinutes (now.getUTCMinutes());\n")
                    .append("now.setSeconds (now.getUTCSeconds());\n}\n")
                    .append("return (date1<=now) && (now<=date2);\n}\n")
                    .append(scriptText)
                    .append("\nFindProxyForURL(mm3URL, mm3Host);").toString()));
        } catch (Exception ignored) {
            //drop the script text so that it is loaded again next time
            scriptText = null;
            // A failed compile also returns null. The script text was cleared above so that the
            // next call loads it again.
            return null;
        }
    }

    /**
     * Sets the use flag and reloads the session-id rules.
     * @param use the new use flag value.
     */
    public final void setUseSessionFilter(final boolean use) {
        useSessionFilter = use;
        // As with the advertising filter rules, the old rules are dropped first, so turning the flag off
        // leaves the field null.
        sessionIdRules = null;

        if (use) {
            sessionIdRules = (UrlRule[]) SessionIdRules.INSTANCE.getRulesFor(sessionFilterNames);
        }
    }

    /**
     * Sets the {@link #cacheDirs} field value if {@link #pendingCacheDirs}
     * is not null and sets the latter to null.
     */
    public final void applyPendingCacheDirs() {
        if (pendingCacheDirs != null) {
            cacheDirs = pendingCacheDirs;
            pendingCacheDirs = null;
        }
    }

    /**
     * Tests whether the given {@link java.io.File file} is one of
     * {@link #cacheDirs}.
     * @param f the file to test.
     * @return true if the given file was found, otherwise false.
     */
    public final boolean isCacheDir(final File f) {
        // cacheDirs must not be null here, or this line throws.
        int i = cacheDirs.length;

        while (i-- > 0) {
            // Entries are compared with File.equals, so an entry given a separator by
            // appendSeparators will not match the same path written without one.
            if (cacheDirs[ i ].equals(f)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the field values into initial (default) values.
     */
    public final void resetDefaults() {
        final boolean locked = AppFeatures.locked;
        final boolean portable = AppFeatures.portable;

        // Timeouts and file flags are reset only when the features are neither locked nor
        // portable. The rest is reset whenever they are not locked.
        if (!locked && !portable) {
            htmlReloadTime = 1;
            otherReloadTime = 1;
            htmlReloadSize = false;
            otherReloadSize = false;
        }

        if (!locked) {
            useProxyUrl = false;
            httpsEnabled = false;
            prefetchDepth = 0;
            gzipText = false;

            // The rule lists are reloaded before the names are set, so that the following setters
            // look the names up in fresh data.
            AdFilterList.INSTANCE.load(true);
            adFilterNames = new String[] { "default" };
            setUseAdFilter(false);

            SessionIdRules.INSTANCE.load(true);
            sessionFilterNames = new String[] { "default" };
            // The session-id rules keep their current use flag and are only reloaded, while the
            // advertising filter rules are always turned off.
            setUseSessionFilter(useSessionFilter);
        }
    }


    /**
     * Returns a shallow copy of this profile,
     * or a new default profile if cloning fails.
     * @return a copy of this object.
     */
    @Override
    protected final Object clone() {
        Profile p;

        try {
            // The copy is shallow, so arrays and rule caches are shared with the source profile
            // until they are reassigned.
            p = (Profile) super.clone();
        } catch (Exception ignored) {
            p = new Profile();
        }

        return p;
    }

    /**
     * Hashing the name of the profile.
     *
     * @return the hashCode value for this profile.
     */
    @Override
    public final int hashCode() {
        // Uses the name only, in line with equals. name must not be null.
        return name.hashCode();
    }

    /**
     * Compares the profile name with the string form of the given object.
     *
     * @param obj the object to test for equality.
     * @return true if the names are equal, otherwise false.
     */
    @Override
    public final boolean equals(final Object obj) {
        //using the name string instead of the object reference
        return (obj == null || !name.equals(obj.toString())) ? false : true;
    }

    /**
     * Returns the name of the profile.
     *
     * @return the profile name.
     */
    @Override
    public final String toString() {
        // The name is also the key for equality and for sorting in ProfileListModel.
        return name;
    }

    /**
     * Built-in styles of the four marker sources, used by {@link #updateMarkSourceCss()} for an
     * entry whose mode is 0.
     */
    public static final String[] DEFAULT_MARK_SOURCE_STYLES = {
            "border-top:4px solid #1fb53b;",
            "border-top:4px solid #9c6;",
            "border-top:4px solid #9ce;",
            "border-top:4px solid #c96;"};

} //end Profile
