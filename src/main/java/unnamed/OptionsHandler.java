/*
 * Loads and saves the application-wide options file in the config folder under the work directory.
 * loadFile opens the file as UTF-8 text and hands the reader to readFrom. saveOptions writes it
 * through saveVersioned, using header version 6. readOptions first renames older keys, then reads
 * the client access ranges, and then fills the option fields through readSettings. For files with
 * a version below 5, readNetworkSettings also builds a Profile in the public settings field. write
 * emits all options in named sections, each introduced by a heading line.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Codec für die appweiten Optionen.
 *
 * Laden und Speichern der Optionsdatei {@code config/MM3-WebAssistant.option}
 * (MM3-WebAssistant Option 6). Ältere Versionen enthalten zusätzlich Netzwerk-Einstellungen,
 * die nach {@link #settings} gelesen werden.
 */
public final class OptionsHandler extends AbstractConfigCodec implements Localized, Loadable {

	/**
	 * The shared AppConfig instance; it supplies the work directory and the default cache folder
	 * used by readNetworkSettings.
	 */
	private static final AppConfig app = AppConfig.instance;

	/**
	 * Public and static, so other code can resolve paths against the same config folder.
	 */
	public static final File configDir = new File(app.workDir, "config/");

	// Netzwerk-Einstellungen aus älteren Optionsdateien
	public Profile settings;

	/**
	 * Any Exception, including a missing file or a bad encoding, is swallowed, and arg then keeps
	 * whatever values it already had.
	 */
	public final void loadFile(String path, Settings2 arg) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				readFrom(reader, arg);
				reader.close();
			} catch (Throwable throwable) {
				try {
					reader.close();
				} catch (Throwable throwable2) {
					throwable.addSuppressed(throwable2);
				}
				throw throwable;
			}
			reader.close();
		} catch (Exception ignored) {}
	}

	public final void saveOptions(Settings2 options) {
		// The file name, header text and version 6 together make up the versioned options file
		// that loadVersioned-style readers compare against.
		saveVersioned(configDir, "MM3-WebAssistant.option", "MM3-WebAssistant Option ", 6, options);
	}

	/**
	 * A null target leaves the method at once, before any key is renamed in properties.
	 */
	public final void readOptions(PropertyMap properties, Settings2 options) {
		if (options == null) return;

		// alte Schlüsselnamen übernehmen
		migrateKey(properties, "portPlain", "port");

		// The access mode name is turned into its index in ACCESS_MODES, with 0 passed as the
		// fallback.
		if (properties.containsKey("access")) {
			options.clientAccess = indexOfName(properties.getString("access", null), ACCESS_MODES, 0);
		}
		// The block list comes only from a ListPropertyMap; any other map yields an empty list, so
		// no range is found.
		if (properties.containsKey("accessIp")) {
			ArrayList list = new ArrayList();
			// Each accessIp block of a file yields one range, and blocks that fail to parse are
			// skipped; a plain map (the command line) holds no blocks.
			List pmList = properties instanceof ListPropertyMap ? ((ListPropertyMap)properties).getList("accessIp") : new ArrayList();
			for (Iterator i = pmList.iterator(); i.hasNext(); ) {
				PropertyMap pm = (PropertyMap)i.next();
				try {
					IpRange ip = new IpRange();
					ip.setFrom(IpRange.parseAddress(pm.getString("From", null)));
					ip.setTo(IpRange.parseAddress(pm.getString("To", null)));
					list.add(ip);
				} catch (Exception ignored) {}
			}
			// If no range could be parsed, an access mode of 1 is reset to 0, and accessRanges
			// keeps its old value.
			if (list.isEmpty()) {
				if (options.clientAccess == 1) options.clientAccess = 0;
			} else {
				IpRange[] ranges = new IpRange[list.size()];
				// The typed array passed in has exactly the right size, so toArray fills it and
				// returns the same array.
				ranges = (IpRange[])list.toArray(ranges);
				options.accessRanges = ranges;
			}
		} else if (properties.containsKey("accessIpFrom") && properties.containsKey("accessIpTo")) {
			// ältere Form mit einem einzelnen Bereich
			try {
				// The older form holds a single range in two flat keys; if either address fails to
				// parse, the mode is reset the same way as above.
				IpRange ip = new IpRange();
				ip.setFrom(IpRange.parseAddress(properties.getString("accessIpFrom", null)));
				ip.setTo(IpRange.parseAddress(properties.getString("accessIpTo", null)));
				options.accessRanges = new IpRange[]{ip};
			} catch (Exception ignored) {
				if (options.clientAccess == 1) options.clientAccess = 0;
			}
		}

		// These renames must run before readSettings, which reads only the new key names. Both
		// isProtocolErr and isProtocolError map onto isLogError.
		migrateKey(properties, "browserProgram", "browserPath");

		migrateKey(properties, "isLogError", "isProtocolErr");
		migrateKey(properties, "isLogBrowser", "isProtocolBrowser");
		migrateKey(properties, "isLogPrefetch", "isProtocolFrett");
		migrateKey(properties, "isLogError", "isProtocolError");



		// A fresh empty map is passed to every read call in readSettings.
		Map     b = new HashMap();
		readSettings(properties, b, options);

		// strictMode is set only when the target is an AppConfig and isHeadLess is true; it is
		// never cleared here.
		if ((options instanceof AppConfig) && properties.getBoolean("isHeadLess", false)) {
			((AppConfig)options).strictMode = true;
		}

		// ältere Versionen enthalten noch die Netzwerk-Einstellungen
		if ((lastVersion >= 0) && (lastVersion < 0x05)) {
			// Runs only when lastVersion lies between 0 and 4 inclusive, so files of version 5 and
			// above, or with a negative lastVersion, leave settings unchanged.
			readNetworkSettings(properties);
		}
	}

	/**
	 * Each read call is given the field's current value as its last argument. Keys such as
	 * portPlain and browserProgram were renamed earlier by readOptions, so older files still reach
	 * these fields.
	 */
	public static void readSettings(PropertyMap properties, Map b, Settings2 options) {
		// Protokoll
		options.displayStatistic  = readBoolean(properties, b, "isDisplayStatistic",  options.displayStatistic);
		options.displayProtocol   = readBoolean(properties, b, "isDisplayProtocol",   options.displayProtocol);
		options.logBrowser        = readBoolean(properties, b, "isLogBrowser",        options.logBrowser);
		options.logPrefetch       = readBoolean(properties, b, "isLogPrefetch",       options.logPrefetch);
		options.logErrors          = readBoolean(properties, b, "isLogError",          options.logErrors);
		options.showProtocolFrame = readBoolean(properties, b, "isClientServerFrame", options.showProtocolFrame);

		// URL-Historie
		options.historyOnline         = readBoolean(properties, b, "isHistoryOnline",         options.historyOnline);
		options.logRotation      = readChoice( properties, b, "historyOnlineNew", HISTORY_MODES, options.logRotation);
		options.historyOffline        = readBoolean(properties, b, "isHistoryOffline",        options.historyOffline);
		options.historyOfflinePost= readBoolean(properties, b, "isHistoryOfflineFormPost",options.historyOfflinePost);
		options.historyOfflineGet = readBoolean(properties, b, "isHistoryOfflineFormGet", options.historyOfflineGet);
		options.historyFileNotFound   = readBoolean(properties, b, "isHistoryFileNotFound",   options.historyFileNotFound);
		options.historySession        = readBoolean(properties, b, "isHistorySession",        options.historySession);

		// Proxy
		options.proxyHost    = readString(properties, b, "host"    , options.proxyHost);
		// portPlain receives the older "port" key through the rename at the top of readOptions.
		options.proxyPort = readInt(properties, b, "portPlain", options.proxyPort);
		options.adminPort   = readInt(properties, b, "portSSL",   options.adminPort);

		// Browser
		options.browserProgram= readString (properties, b, "browserProgram",options.browserProgram);
		options.startBrowser  = readBoolean(properties, b, "isBrowserStart", options.startBrowser);
		options.homePage     = readString (properties, b, "startPage",   options.homePage);

		// Sprache
		if ("switch".equals(properties.get("language"))) properties.put("language", options.isGerman() ? "de" : "en");
		// A stored value of "switch" was replaced in properties just above: "de" when isGerman is
		// true, otherwise "en".
		options.setLanguage(readChoice(properties, b, "language", LanguageSource.LANGUAGE_CODES, options.language));


		// Trayicon
		if (options.trayEnabled) {
			// The tray keys are read only when trayEnabled is set; otherwise the stored values are
			// ignored, although write always emits them.
			options.showTrayIcon = readBoolean(properties, b, "isTrayIcon", options.showTrayIcon);
			options.iconifyToTray = readBoolean(properties, b, "isIconified", options.iconifyToTray);
		}

		// Navigation (ls)
		// Domain/Top
		options.domainPrefix  = readString    (properties, b, "lsComandDomain" ,   options.domainPrefix);
		options.domainSuffix     = readString    (properties, b, "lsComandTop"    ,   options.domainSuffix);
		options.sortEntries = readBoolean(properties, b, "isLsComandShort", options.sortEntries);
		options.domainCode   = readString    (properties, b, "lsComandShort"  ,   options.domainCode);
		// Called only after all four domain fields have been read, so it sees the complete new set
		// of values.
		options.normalizeDomain();
		// Domain
		options.cacheLimit  = readInt(properties, b, "lsDomainAllCount"    , options.cacheLimit);
		options.autoUpdate      = readBoolean(properties, b, "isLsDomainHtml"  , options.autoUpdate);
		options.linkLimit = readInt(properties, b, "lsDomainCompactCount", options.linkLimit);
		options.pageLimit = readInt(properties, b, "lsDomainFilterCount", options.pageLimit);
		options.accessMode    = readString(properties, b, "lsDomainFilter",   options.accessMode);
		// Directory
		options.domainCode2       = readString(properties, b, "lsComandDir",      options.domainCode2);
		options.useCompression         = readBoolean(properties, b, "isLsDirHtml",     options.useCompression);
		options.showStatus         = readBoolean(properties, b, "isLsSession", options.showStatus);
		options.depth            = readChoice(properties, b, "lsSort",     LS_SORT_MODES, options.depth);
		options.listingView            = readChoice(properties, b, "lsView",     LS_VIEW_MODES, options.listingView);
		options.pageSize = readInt(properties, b, "lsDirCount", options.pageSize);
		options.synchronize          = readBoolean(properties, b, "isLsSubDir", options.synchronize);

		// db
		options.searchMode            = readChoice (properties, b, "dbSort",   DB_SORT_MODES, options.searchMode);
		options.delay            = readChoice (properties, b, "dbView",   DB_VIEW_MODES, options.delay);
		options.sortDescending             = readBoolean(properties, b, "dbHit",    options.sortDescending);
		// dif
		options.sortOrder = readChoice(properties, b, "difSort",    DIF_SORT_MODES, options.sortOrder);
		options.columnWidth = readInt(properties, b, "difView", options.columnWidth);

		// JavaScript
		options.javaScriptEnabled = readBoolean(properties, b, "isJavaScript", options.javaScriptEnabled);

		// Schrift
		options.fontSize = readIntChoice(properties, b, "fontSize", FONT_SIZES, options.fontSize);

		// Search
		options.searchHits = readIntChoice(properties, b, "searchHit", SEARCH_HITS, options.searchHits);
		options.convertSessionIds = readBoolean(properties, b, "isSearchSession", options.convertSessionIds);
		options.highlightStyle = readString(properties, b, "searchSelectStyle", options.highlightStyle);

		// Update
		options.proxyMode = readBoolean(properties, b, "isAutoUpdate", options.proxyMode);
		// The last field read; options read here are not normalized further.
		options.updateStatus        = readChoice (properties, b, "autoUpdate", AUTO_UPDATE_MODES, options.updateStatus);
	}

	/**
	 * Liest die Netzwerk-Einstellungen älterer Optionsdateien nach {@link #settings}.
	 */
	private void readNetworkSettings(PropertyMap properties) {
		// Each call replaces any earlier Profile in settings with a new one.
		settings = new Profile();

		settings.online = properties.getBoolean("isOnline", true);
		// The reload-time name is looked up in RELOAD_TIME_NAMES, and the value is taken from the
		// parallel RELOAD_TIMES table.
		settings.htmlReloadTime = longForName(properties.getString("htmlReloadTime", null), RELOAD_TIME_NAMES, RELOAD_TIMES);
		settings.otherReloadTime = longForName(properties.getString("gifReloadTime", null), RELOAD_TIME_NAMES, RELOAD_TIMES);

		// - Proxy -
		settings.setProxyEntry(0, properties.getBoolean ("isProxyHttp", false),
							properties.getString("proxyHttpHost",""),
							properties.getPositiveInt ("proxyHttpPort",80));
		// User Agent
		settings.changeUserAgent = properties.getBoolean ("isUserAgentAdd", true);
		// When the key is absent, the application name is used as the user agent text.
		settings.userAgentText = properties.getString("userAgentManual", "MM3-WebAssistant");

		// - Cookies -
		migrateKey(properties, "isCookieFromServer", "isCookFromServer");
		// The renames run first so that the reads below find values stored under the older cookie
		// key names.
		migrateKey(properties, "isCookieToServer", "isCookToServer");

		settings.cookieFromServer = properties.getBoolean("isCookieFromServer", true);
		settings.cookieToServer = properties.getBoolean("isCookieToServer", true);

		settings.setProxyEntry(3, properties.getBoolean ("isProxyHttps", false),
							properties.getString("proxyHttpsHost", ""),
							properties.getPositiveInt ("proxyHttpsPort",443));

		// - FTP -
				// Proxy
		settings.setProxyEntry(1, properties.getBoolean("isProxyFtp", false),
							properties.getString("proxyFtpHost", ""),
							properties.getPositiveInt("proxyFtpPort",21));
		// Password
		settings.sortOrder= indexOfName(properties.getString("ftpPassword", null), FTP_PASSWORD_MODES, 0);
		// The manual FTP password text defaults to an empty string.
		settings.description = properties.getString("ftpPasswordManual", "");

		// - lokale Links -
		switch (indexOfName(properties.getString("localLink", null), new String[] {"no", "offline", "online"}, 1)) {
			// An unknown or missing name gives index 1, so local links are then offline only. A
			// value of "no" turns both flags off, and "online" turns both on.
			case 0: settings.localLinkOffline = false;
				settings.localLinkOnline = false;
				break;
			case 1: settings.localLinkOffline = true;
				settings.localLinkOnline = false;
				break;
			case 2: settings.localLinkOffline = true;
				settings.localLinkOnline = true;
				break;
			default:
				break;
		}

		// - Markierung lokaler Links -
		settings.styleIndex= indexOfName(properties.getString("localLinkMark", null), LOCAL_LINK_MARKS, 0);
		// When no manual style is stored, this inline CSS is used.
		settings.highlightStyle = properties.getString("localLinkManual","background-color:#9c6;text-decoration:underline;cursor:crosshair;");

		// - veränderter Text -
		settings.changeText = "yes".equals(properties.getString("changeText", null));
		// changeText is true only for the exact value "yes".
		settings.changeTextMark = indexOfName(properties.getString("changeTextMark", null), CHANGE_TEXT_MARKS, 0);
		settings.changeTextStyle = properties.getString("changeTextManual","");

		// - prefetch -
		settings.prefetchDepth = indexOfName(properties.getString("frettDepth", null), FRETT_DEPTHS, 0);
		// Both prefetch settings are stored as indices into their name tables, with 0 passed as
		// the fallback.
		settings.prefetchFollow = indexOfName(properties.getString("frettFollow", null), FRETT_FOLLOW_MODES, 0);

		settings.prefetchAllLinks = properties.getBoolean("isFrettLinkAll", false);
		settings.prefetchImages = properties.getBoolean("isFrettLinkImg", false);
		settings.prefetchDocuments = properties.getBoolean ("isFrettLinkPdf", false);
		settings.prefetchArchives = properties.getBoolean ("isFrettLinkZip", false);

		settings.storeInCache = properties.getBoolean("isStore", true);

		// The archival filter is always switched off for profiles built from older files.
		settings.setUseArchivalFilter(false);

		// The older key cacheActiv is renamed before the list is read.
		migrateKey(properties, "cacheActive", "cacheActiv");
		// ';'-getrennte Liste, ";;" steht für ein ';'
		String s = properties.getString("cacheActive", null);
		// Each entry must end with a single ';' to be kept, and ";;" adds one ';' to the current
		// entry. Example: "a;;b;c;" gives "a;b" and "c", while text after the last separator is
		// not added.
		String[] temp = null;
		if (s != null) {
			int si = s.length();
			List list = new ArrayList();
			boolean b = false;
			StringBuilder sb = new StringBuilder();
			for (int j=0; j<si; j++) {
				char c = s.charAt(j);
				// ;-Einsatz?
				if (c == ';') {
					if (j < si-1) {
						// Reads one character ahead to tell an escaped ';' from the end of an
						// entry.
						c = s.charAt(++j);		// naechstes Zeichen lesen
						if (c == ';')
							sb.append(';');
						else {
							b = true;			// war das Ende
							// Steps back so that the next loop pass handles this character as the
							// start of the next entry.
							j--;
						}
					} else
						b = true;				// war das Ende

					if (b) {
						b = false;
						list.add(sb.toString());
						sb = new StringBuilder();
					}
				} else
					sb.append(c);
			}
			temp = new String[list.size()];
			list.toArray(temp);
		}

		// "." steht für den Standard-Cacheordner
		if (temp != null) {
			// The LinkedHashSet keeps the order of first appearance and drops duplicates,
			// including a "." that resolves to the same path as an explicit default folder.
			Set set = new LinkedHashSet();
			for (int index=0, len=temp.length; index<len; index++) {
				String z = temp[index];
				set.add((z.equals(".")) ? app.defaultCacheDir.toString() : z);
			}
			int si = set.size();
			// An empty list still yields one entry, the default cache folder, so cacheDirs is never
			// empty once the key is present.
			if (si == 0) { set.add(app.defaultCacheDir.toString()); si = 1; }
			// The array size equals the set size, so the iterator fills every slot exactly once.
			settings.cacheDirs = new File[si];
			int i = 0;
			for (Iterator ii=set.iterator(); ii.hasNext();) {
				String string = (String)ii.next();
				settings.cacheDirs[i++] = new File(string);
			}
		}

		// gzipText defaults to false when isZip is absent.
		settings.gzipText = properties.getBoolean("isZip", false);


		// Called after every field of the new Profile has been set.
		settings.refresh();
	}

	/**
	 * Every PropertyMap read by this codec goes through readOptions, so the key renames always run
	 * first.
	 */
	@Override
	public final void read(PropertyMap properties, Object arg) {
		readOptions(properties, (Settings2)arg);
	}

	public final String toString() {
		return "";
	}

	/**
	 * Emits the same keys that readSettings reads, grouped under heading lines that start with
	 * '#'.
	 */
	@Override
	public final void write(StringBuilder sb, Object arg) {
		Settings2 options = (Settings2)arg;
		if (options == null) return;

		boolean customizing = AppFeatures.advancedMode;
		boolean hostOption = AppFeatures.hostOption;
		boolean extended = AppFeatures.extendedUi;
		// - Protokoll -
		sb.append("\r\n#general\r\n");
		sb.append("#protocol\r\n");
		appendBoolean(sb, "isDisplayStatistic",  options.displayStatistic);
		appendBoolean(sb, "isDisplayProtocol",   options.displayProtocol);
		appendBoolean(sb, "isLogBrowser",        options.logBrowser);
		appendBoolean(sb, "isLogPrefetch",       options.logPrefetch);
		appendBoolean(sb, "isLogError",          options.logErrors);

		appendBoolean(sb, "isClientServerFrame", options.showProtocolFrame);

		// URL-Historie
		sb.append("\r\n#URL history\r\n");
		appendBoolean(sb, "isHistoryOnline",      options.historyOnline);
		appendChoice(sb, "historyOnlineNew",   options.logRotation, HISTORY_MODES);
		appendBoolean(sb, "isHistoryFileNotFound",options.historyFileNotFound);
		appendBoolean(sb, "isHistoryOffline",     options.historyOffline);
		appendBoolean(sb, "isHistoryOfflineFormPost",options.historyOfflinePost);
		appendBoolean(sb, "isHistoryOfflineFormGet",options.historyOfflineGet);
		appendBoolean(sb, "isHistorySession",     options.historySession);

		// - Proxy -
		sb.append("\r\n#proxy\r\n");
		// The host key is written only when hostOption is set.
		if (hostOption) appendLine(sb, "host", options.proxyHost);

		appendLong(sb, "portPlain", options.proxyPort);
		appendLong(sb, "portSSL", options.adminPort);

		// - Zugriff -
		sb.append("\r\n#access\r\n");
		appendChoice(sb, "access", options.clientAccess, ACCESS_MODES);
		IpRange[] ips = options.accessRanges;
		if (ips != null) {
			// The ranges are written from the last index to the first.
			for (int i=ips.length; i-->0; ) {
				// These block lines end with "\n", while the heading lines in this method end with
				// "\r\n".
				sb.append("[accessIp\n");
				IpRange ip = ips[i];
				appendLine(sb, "From", ip.fromText());
				appendLine(sb, "To"  , ip.toText());
				sb.append("]\n");
			}
		}

		// - Browser -
		sb.append("\r\n#browser\r\n");
		appendLine(sb, "browserProgram", options.browserProgram);
		appendBoolean(sb, "isBrowserStart", options.startBrowser);

		appendLine(sb, "startPage", options.homePage);

		// - Language -
		sb.append("\r\n#language\r\n");
		// The language is written as its code, so a file never holds "switch".
		appendChoice(sb, "language", options.language, LanguageSource.LANGUAGE_CODES);


		// Trayicon
		sb.append("\r\n\r\n");
		// Written whether or not the tray is enabled.
		appendBoolean(sb, "isTrayIcon",options.showTrayIcon);
		appendBoolean(sb, "isIconified",options.iconifyToTray);


		// - Command ls -
		sb.append("\r\n#Navigation (comand ls)\r\n");
			// Domain
		sb.append("#domain\r\n");
		appendLine (sb, "lsComandDomain",    options.domainPrefix);
		appendLine (sb, "lsComandTop",       options.domainSuffix);
		appendBoolean(sb, "isLsComandShort",  options.sortEntries);
		appendLine  (sb, "lsComandShort",     options.domainCode);
		appendLong (sb, "lsDomainAllCount",   options.cacheLimit);
		appendBoolean(sb, "isLsDomainHtml",     options.autoUpdate);
		appendLong (sb, "lsDomainCompactCount",options.linkLimit);
		sb.append("\r\n");
		appendLong (sb, "lsDomainFilterCount",options.pageLimit);
		appendLine (sb, "lsDomainFilter",     options.accessMode);
			// Directory
		sb.append("\r\n#directory\r\n");
		appendLine(sb, "lsComandDir", options.domainCode2);
		appendBoolean(sb, "isLsDirHtml", options.useCompression);
		appendBoolean(sb, "isLsSession", options.showStatus);
		appendChoice(sb, "lsSort", options.depth, LS_SORT_MODES);
		appendChoice(sb, "lsView", options.listingView, LS_VIEW_MODES);
		appendLong(sb, "lsDirCount",  options.pageSize);
		appendBoolean(sb, "isLsSubDir", options.synchronize);

		// - db -
		appendChoice(sb, "dbSort", options.searchMode, DB_SORT_MODES);
		appendChoice(sb, "dbView", options.delay, DB_VIEW_MODES);
		appendBoolean(sb, "dbHit", options.sortDescending);

		// - dif -
    	appendChoice(sb, "difSort", options.sortOrder, DIF_SORT_MODES);
    	appendLong (sb, "difView", options.columnWidth);


		// - Java, Schrift -
		sb.append("\r\n#javaScript & Font\r\n");
		appendBoolean(sb, "isJavaScript", options.javaScriptEnabled);
		// Written as a plain number; readSettings reads it back through readIntChoice against
		// FONT_SIZES.
		appendLong(sb, "fontSize", options.fontSize);

		// - Search-
		sb.append("\r\n#search\r\n");
		appendLong(sb, "searchHit", options.searchHits);
		appendBoolean(sb, "isSearchSession", options.convertSessionIds);
		appendLine(sb, "searchSelectStyle", options.highlightStyle);

		// Update
		sb.append("\r\n#update\r\n");
		appendBoolean(sb, "isAutoUpdate", options.proxyMode);
		appendChoice(sb, "autoUpdate",    options.updateStatus, AUTO_UPDATE_MODES);

		// Ends the options text with a blank line after the update section.
		sb.append("\r\n");
	}
}
