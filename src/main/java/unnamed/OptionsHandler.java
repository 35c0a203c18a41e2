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

	private static final AppConfig app = AppConfig.instance;

	public static final File configDir = new File(app.workDir, "config/");

	// Netzwerk-Einstellungen aus älteren Optionsdateien
	public Profile settings;

	/**
	 * Every failure, including a missing file or bad encoding, is swallowed, so options keep their
	 * current values when loading fails.
	 */
	public final void loadFile(String path, Options arg) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				read(reader, arg);
				reader.close();
			} catch (Throwable throwable) {
				try {
					reader.close();
				} catch (Throwable throwable2) {
					throwable.addSuppressed(throwable2);
				}
				// A close failure is attached to the original exception so the read error is what
				// propagates to the outer catch.
				throw throwable;
			}
			reader.close();
		} catch (Exception ignored) {}
	}

	public final void saveOptions(Options options) {
		saveVersioned(configDir, "MM3-WebAssistant.option", "MM3-WebAssistant Option ", 6, options);
	}

	public final void readOptions(PropertyMap properties, Options options) {
		if (options == null) return;

		// alte Schlüsselnamen übernehmen
		migrateKey(properties, "portPlain", "port");

		if (properties.containsKey("access")) {
			options.accessMode = indexOfName(properties.getOrDefault("access", null), ACCESS_MODES, 0);
		}
		if (properties.containsKey("accessIp")) {
			ArrayList list = new ArrayList();
			// Assumes a ListPropertyMap here; each accessIp block yields one range, and blocks
			// that fail to parse are skipped.
			List pmList = ((ListPropertyMap)properties).getList("accessIp");
			for (Iterator i = pmList.iterator(); i.hasNext(); ) {
				PropertyMap pm = (PropertyMap)i.next();
				try {
					IpRange ip = new IpRange();
					ip.setFrom(IpRange.parse(pm.getOrDefault("From", null)));
					ip.setTo  (IpRange.parse(pm.getOrDefault("To", null)));
					list.add(ip);
				} catch (Exception ignored) {}
			}
			if (list.isEmpty()) {
				// Without any usable range, access mode 1 is dropped back to 0 so the mode never
				// depends on an empty range list.
				if (options.accessMode == 1) options.accessMode = 0;
			} else {
				IpRange[] ranges = new IpRange[list.size()];
				ranges = (IpRange[])list.toArray(ranges);
				options.accessIpRanges = ranges;
			}
		} else if (properties.containsKey("accessIpFrom") && properties.containsKey("accessIpTo")) {
			// ältere Form mit einem einzelnen Bereich
			try {
				IpRange ip = new IpRange();
				ip.setFrom(IpRange.parse(properties.getOrDefault("accessIpFrom", null)));
				ip.setTo  (IpRange.parse(properties.getOrDefault("accessIpTo", null)));
				options.accessIpRanges = new IpRange[]{ip};
			} catch (Exception ignored) {
				// Same fallback for the single-range form: a parse failure drops mode 1 to 0 and
				// leaves the existing ranges as they are.
				if (options.accessMode == 1) options.accessMode = 0;
			}
		}

		migrateKey(properties, "browserProgram", "browserPath");

		migrateKey(properties, "isLogError", "isProtocolErr");
		migrateKey(properties, "isLogBrowser", "isProtocolBrowser");
		migrateKey(properties, "isLogPrefetch", "isProtocolFrett");
		migrateKey(properties, "isLogError", "isProtocolError");



		// Passed to every read helper in readSettings; its contents are not used afterwards here.
		Map     b = new HashMap();
		readSettings(properties, b, options);

		// isHeadLess is only acted on for an AppConfig instance and can only switch strictMode on,
		// never off.
		if ((options instanceof AppConfig) && properties.getBoolean("isHeadLess", false)) {
			((AppConfig)options).strictMode = true;
		}

		// ältere Versionen enthalten noch die Netzwerk-Einstellungen
		if ((lastVersion >= 0) && (lastVersion < 0x05)) {
			readNetworkSettings(properties);
		}
	}

	/**
	 * Each option keeps its current value when its key is absent, so this can be applied on top of
	 * defaults.
	 */
	public static void readSettings(PropertyMap properties, Map b, Options options) {
		// Protokoll
		options.displayStatistic  = readBoolean(properties, b, "isDisplayStatistic",  options.displayStatistic);
		options.displayProtocol   = readBoolean(properties, b, "isDisplayProtocol",   options.displayProtocol);
		options.logBrowser        = readBoolean(properties, b, "isLogBrowser",        options.logBrowser);
		options.logPrefetch       = readBoolean(properties, b, "isLogPrefetch",       options.logPrefetch);
		options.logError          = readBoolean(properties, b, "isLogError",          options.logError);
		options.clientServerFrame = readBoolean(properties, b, "isClientServerFrame", options.clientServerFrame);

		// URL-Historie
		options.historyOnline         = readBoolean(properties, b, "isHistoryOnline",         options.historyOnline);
		options.historyOnlineNew      = readChoice( properties, b, "historyOnlineNew", CacheDirs, options.historyOnlineNew);
		options.historyOffline        = readBoolean(properties, b, "isHistoryOffline",        options.historyOffline);
		options.historyOfflineFormPost= readBoolean(properties, b, "isHistoryOfflineFormPost",options.historyOfflineFormPost);
		options.historyOfflineFormGet = readBoolean(properties, b, "isHistoryOfflineFormGet", options.historyOfflineFormGet);
		options.historyFileNotFound   = readBoolean(properties, b, "isHistoryFileNotFound",   options.historyFileNotFound);
		options.historySession        = readBoolean(properties, b, "isHistorySession",        options.historySession);

		// Proxy
		options.host    = readString(properties, b, "host"    , options.host);
		options.portPlain = readInt(properties, b, "portPlain", options.portPlain);
		options.portSSL   = readInt(properties, b, "portSSL",   options.portSSL);

		// Browser
		options.browserProgram= readString (properties, b, "browserProgram",options.browserProgram);
		options.browserStart  = readBoolean(properties, b, "isBrowserStart", options.browserStart);
		options.startPage     = readString (properties, b, "startPage",   options.startPage);

		// Sprache
		if ("switch".equals(properties.get("language"))) properties.put("language", options.isEnglish() ? "en" : "de");
		options.setLanguage(readChoice(properties, b, "language", LANGUAGES, options.language));


		// Trayicon
		if (options.trayEnabled) {
			options.trayIcon = readBoolean(properties, b, "isTrayIcon", options.trayIcon);
			options.iconified = readBoolean(properties, b, "isIconified", options.iconified);
		}

		// Navigation (ls)
		// Domain/Top
		options.lsComandDomain  = readString    (properties, b, "lsComandDomain" ,   options.lsComandDomain);
		options.lsComandTop     = readString    (properties, b, "lsComandTop"    ,   options.lsComandTop);
		options.lsComandShortEnabled = readBoolean(properties, b, "isLsComandShort", options.lsComandShortEnabled);
		options.lsComandShort   = readInt       (properties, b, "lsComandShort"  ,   options.lsComandShort);
		// Called after all four command values are read and before the domain and directory
		// settings.
		options.normalizeLs();
		// Domain
		options.lsDomainAllCount  = readInt(properties, b, "lsDomainAllCount"    , options.lsDomainAllCount);
		options.lsDomainHtml      = readBoolean(properties, b, "isLsDomainHtml"  , options.lsDomainHtml);
		options.lsDomainCompactCount = readInt(properties, b, "lsDomainCompactCount", options.lsDomainCompactCount);
		options.lsDomainFilterCount = readInt(properties, b, "lsDomainFilterCount", options.lsDomainFilterCount);
		options.lsDomainFilter    = readString(properties, b, "lsDomainFilter",   options.lsDomainFilter);
		// Directory
		options.lsComandDir       = readString(properties, b, "lsComandDir",      options.lsComandDir);
		options.lsDirHtml         = readBoolean(properties, b, "isLsDirHtml",     options.lsDirHtml);
		options.lsSession         = readBoolean(properties, b, "isLsSession", options.lsSession);
		options.lsSort            = readChoice(properties, b, "lsSort",     LS_SORT_MODES, options.lsSort);
		options.lsView            = readChoice(properties, b, "lsView",     LS_VIEW_MODES, options.lsView);
		options.lsSubDir          = readBoolean(properties, b, "isLsSubDir", options.lsSubDir);

		// db
		options.dbSort            = readChoice (properties, b, "dbSort",   DB_SORT_MODES, options.dbSort);
		options.dbView            = readChoice (properties, b, "dbView",   DB_VIEW_MODES, options.dbView);
		options.dbHit             = readBoolean(properties, b, "dbHit",    options.dbHit);
		// dif
		options.difSort = readChoice(properties, b, "difSort",    DIF_SORT_MODES, options.difSort);
		options.difView = readInt(properties, b, "difView", options.difView);

		// JavaScript
		options.javaScript = readBoolean(properties, b, "isJavaScript", options.javaScript);

		// Schrift
		options.fontSize = readChoice(properties, b, "fontSize", FONT_SIZES, options.fontSize);

		// Search
		options.searchHit = readBoolean(properties, b, "searchHit", options.searchHit);
		options.searchSession = readBoolean(properties, b, "isSearchSession", options.searchSession);
		options.searchSelectStyle = readInt(properties, b, "searchSelectStyle", options.searchSelectStyle);

		// Update
		options.autoUpdateEnabled = readBoolean(properties, b, "isAutoUpdate", options.autoUpdateEnabled);
		options.autoUpdate        = readChoice (properties, b, "autoUpdate", AUTO_UPDATE_MODES, options.autoUpdate);
	}

	/**
	 * Liest die Netzwerk-Einstellungen älterer Optionsdateien nach {@link #settings}.
	 */
	private void readNetworkSettings(PropertyMap properties) {
		settings = new Profile();

		settings.autoDetect = properties.getBoolean("isOnline", true);
		settings.primaryTimeout = longForName(properties.getOrDefault("htmlReloadTime", null), RELOAD_TIME_NAMES, CacheDirs);
		settings.secondaryTimeout = longForName(properties.getOrDefault("gifReloadTime", null), RELOAD_TIME_NAMES, CacheDirs);

		// - Proxy -
		settings.setProxyEntry(0, properties.getBoolean ("isProxyHttp", false),
							properties.getOrDefault ("proxyHttpHost",""),
							properties.getPositiveInt ("proxyHttpPort",80));
		// User Agent
		settings.trimEnabled = properties.getBoolean ("isUserAgentAdd", true);
		settings.profileName = properties.getOrDefault ("userAgentManual", "MM3-WebAssistant");

		// - Cookies -
		migrateKey(properties, "isCookieFromServer", "isCookFromServer");
		migrateKey(properties, "isCookieFromServer", "isCookFromServer");

		settings.useSaveFlag = properties.getBoolean("isCookieFromServer", true);
		settings.useNameCheck = properties.getBoolean("isCookieToServer", true);

		settings.setProxyEntry(3, properties.getBoolean ("isProxyHttps", false),
							properties.getOrDefault ("proxyHttpsHost", ""),
							properties.getPositiveInt ("proxyHttpsPort",443));

		// - FTP -
				// Proxy
		settings.setProxyEntry(1, properties.getBoolean("isProxyFtp", false),
							properties.getOrDefault("proxyFtpHost", ""),
							properties.getPositiveInt("proxyFtpPort",21));
		// Password
		settings.sortOrder= indexOfName(properties.getOrDefault("ftpPassword", null), FTP_PASSWORD_MODES, 0);
		settings.description = properties.getOrDefault ("ftpPasswordManual", "");

		// - lokale Links -
		switch (indexOfName(properties.getOrDefault("localLink", null), new String[] {"no", "offline", "online"}, 1)) {
			case 0: settings.manualDirect = false;
				settings.manualDirect = false;
				break;
			case 1: settings.manualDirect = true;
				settings.manualDirect = false;
				break;
			case 2: settings.manualDirect = true;
				settings.manualDirect = true;
				break;
			default:
				break;
		}

		// - Markierung lokaler Links -
		settings.styleIndex= indexOfName(properties.getOrDefault("localLinkMark", null), LOCAL_LINK_MARKS, 0);
		settings.highlightStyle = properties.getOrDefault ("localLinkManual","background-color:#9c6;text-decoration:underline;cursor:crosshair;");

		// - veränderter Text -
		settings.showPreview = "yes".equals(properties.getOrDefault("changeText", null));
		settings.htmlStyleIndex = indexOfName(properties.getOrDefault("changeTextMark", null), CHANGE_TEXT_MARKS, 0);
		settings.htmlStyle = properties.getOrDefault ("changeTextManual","");

		// - prefetch -
		settings.proxyMode = indexOfName(properties.getOrDefault("frettDepth", null), FRETT_DEPTHS);
		settings.fallbackMode = indexOfName(properties.getOrDefault("frettFollow", null), FRETT_FOLLOW_MODES, 0);

		settings.useProxyFlagH = properties.getBoolean("isFrettLinkAll", false);
		settings.useSocks = properties.getBoolean("isFrettLinkImg", false);
		settings.useNtlm = properties.getBoolean ("isFrettLinkPdf", false);
		settings.useCache = properties.getBoolean ("isFrettLinkZip", false);

		settings.useDefaultCheck = properties.getBoolean("isStore", true);

		settings.setUsePacRules(false);

		migrateKey(properties, "cacheActive", "cacheActiv");
		// ';'-getrennte Liste, ";;" steht für ein ';'
		String s = properties.getOrDefault("cacheActive", null);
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
					// A trailing ';' at the end of the string also closes the current entry.
					if (j < si-1) {
						c = s.charAt(++j);		// naechstes Zeichen lesen
						if (c == ';')
							sb.append(';');
						else
							b = true;			// war das Ende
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

		// "." steht für das temporäre Verzeichnis
		if (temp != null) {
			Set set = new LinkedHashSet();
			for (int index=0, len=temp.length; index<len; index++) {
				String z = temp[index];
				set.add((z.equals(".")) ? app.tempDir.toString() : z);
			}
			int si = set.size();
			// An empty list still yields one entry, the temp directory, so excludedFiles is never
			// empty once the key is present.
			if (si == 0) { set.add(app.tempDir.toString()); si = 1; }
			settings.excludedFiles = new File[si];
			int i = 0;
			for (Iterator ii=set.iterator(); ii.hasNext();) {
				String string = (String)ii.next();
				settings.excludedFiles[i++] = new File(string);
			}
		}

		settings.useRemoteFiles = properties.getBoolean("isZip", false);


		// Called after all fields are set, so refresh sees the complete profile.
		settings.refresh();
	}

	@Override
	public final void read(PropertyMap properties, Object arg) {
		readOptions(properties, (Options)arg);
	}

	/**
	 * Always empty; the name is not used to build a file name here.
	 */
	public final String toString() {
		return "";
	}

	@Override
	public final void write(StringBuilder sb, Object arg) {
		Options options = (Options)arg;
		if (options == null) return;

		// Only hostOption affects the output; the other two flags are read but not used below.
		boolean customizing = AppFeatures.customizing;
		boolean hostOption = AppFeatures.hostOption;
		boolean extended = AppFeatures.extended;
		// - Protokoll -
		sb.append("\r\n#general\r\n");
		sb.append("#protocol\r\n");
		appendBoolean(sb, "isDisplayStatistic",  options.displayStatistic);
		appendBoolean(sb, "isDisplayProtocol",   options.displayProtocol);
		appendBoolean(sb, "isLogBrowser",        options.logBrowser);
		appendBoolean(sb, "isLogPrefetch",       options.logPrefetch);
		appendBoolean(sb, "isLogError",          options.logError);

		appendBoolean(sb, "isClientServerFrame", options.clientServerFrame);

		// URL-Historie
		sb.append("\r\n#URL history\r\n");
		appendBoolean(sb, "isHistoryOnline",      options.historyOnline);
		appendChoice(sb, "historyOnlineNew",   options.historyOnlineNew, CacheDirs);
		appendBoolean(sb, "isHistoryFileNotFound",options.historyFileNotFound);
		appendBoolean(sb, "isHistoryOffline",     options.historyOffline);
		appendBoolean(sb, "isHistoryOfflineFormPost",options.historyOfflineFormPost);
		appendBoolean(sb, "isHistoryOfflineFormGet",options.historyOfflineFormGet);
		appendBoolean(sb, "isHistorySession",     options.historySession);

		// - Proxy -
		sb.append("\r\n#proxy\r\n");
		if (hostOption) appendLine(sb, "host", options.host);

		appendLong(sb, "portPlain", options.portPlain);
		appendLong(sb, "portSSL", options.portSSL);

		// - Zugriff -
		sb.append("\r\n#access\r\n");
		appendChoice(sb, "access", options.accessMode, ACCESS_MODES);
		IpRange[] ips = options.accessIpRanges;
		if (ips != null) {
			// Ranges are written in reverse order, so a save and reload turns the array around.
			for (int i=ips.length; i-->0; ) {
				sb.append("[accessIp\n");
				IpRange ip = ips[i];
				appendLine(sb, "From", ip.getFrom());
				appendLine(sb, "To"  , ip.getTo());
				sb.append("]\n");
			}
		}

		// - Browser -
		sb.append("\r\n#browser\r\n");
		appendLine(sb, "browserProgram", options.browserProgram);
		appendBoolean(sb, "isBrowserStart", options.browserStart);

		appendLine(sb, "startPage", options.startPage);

		// - Language -
		sb.append("\r\n#language\r\n");
		appendChoice(sb, "language", options.language, LANGUAGES);


		// Trayicon
		sb.append("\r\n\r\n");
		appendBoolean(sb, "isTrayIcon",options.trayIcon);
		appendBoolean(sb, "isIconified",options.iconified);


		// - Command ls -
		sb.append("\r\n#Navigation (comand ls)\r\n");
			// Domain
		sb.append("#domain\r\n");
		appendLine (sb, "lsComandDomain",    options.lsComandDomain);
		appendLine (sb, "lsComandTop",       options.lsComandTop);
		appendBoolean(sb, "isLsComandShort",  options.lsComandShortEnabled);
		appendLong  (sb, "lsComandShort",     options.lsComandShort);
		appendLong (sb, "lsDomainAllCount",   options.lsDomainAllCount);
		appendBoolean(sb, "isLsDomainHtml",     options.lsDomainHtml);
		appendLong (sb, "lsDomainCompactCount",options.lsDomainCompactCount);
		sb.append("\r\n");
		appendLong (sb, "lsDomainFilterCount",options.lsDomainFilterCount);
		appendLine (sb, "lsDomainFilter",     options.lsDomainFilter);
			// Directory
		sb.append("\r\n#directory\r\n");
		appendLine(sb, "lsComandDir", options.lsComandDir);
		appendBoolean(sb, "isLsDirHtml", options.lsDirHtml);
		appendBoolean(sb, "isLsSession", options.lsSession);
		appendChoice(sb, "lsSort", options.lsSort, LS_SORT_MODES);
		appendChoice(sb, "lsView", options.lsView, LS_VIEW_MODES);
		appendLong(sb, "lsDirCount",  options.lsDirCount);
		appendBoolean(sb, "isLsSubDir", options.lsSubDir);

		// - db -
		appendChoice(sb, "dbSort", options.dbSort, DB_SORT_MODES);
		appendChoice(sb, "dbView", options.dbView, DB_VIEW_MODES);
		appendBoolean(sb, "dbHit", options.dbHit);

		// - dif -
    	appendChoice(sb, "difSort", options.difSort, DIF_SORT_MODES);
    	appendLong (sb, "difView", options.difView);


		// - Java, Schrift -
		sb.append("\r\n#javaScript & Font\r\n");
		appendBoolean(sb, "isJavaScript", options.javaScript);
		// fontSize is written as a number, while readSettings reads it as a choice from
		// FONT_SIZES.
		appendLong(sb, "fontSize", options.fontSize);

		// - Search-
		sb.append("\r\n#search\r\n");
		appendBoolean(sb, "searchHit", options.searchHit);
		appendBoolean(sb, "isSearchSession", options.searchSession);
		appendLong(sb, "searchSelectStyle", options.searchSelectStyle);

		// Update
		sb.append("\r\n#update\r\n");
		appendBoolean(sb, "isAutoUpdate", options.autoUpdateEnabled);
		appendChoice(sb, "autoUpdate",    options.autoUpdate, AUTO_UPDATE_MODES);

		sb.append("\r\n");
	}
}
