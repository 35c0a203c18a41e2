/*
 * Converts a Profile to and from a sectioned key=value text file in the surfSet folder, written
 * with format version 2. saveSurfSet hands the profile to saveVersioned, which calls write to emit
 * "#"-headed sections. Reading enters through read, which forwards to loadSurfSet. loadSurfSet
 * first handles list-valued and legacy keys (cache folders, the highlight style and the filter
 * name lists) and copies old keys onto current ones with migrateKey. It then calls applySettings
 * for the single-valued options. Legacy filter keys are turned into new named rule lists,
 * registered in the ad or session registries and saved through their own stores.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 動作セットを復元し 読み込み保存します 行末は\r\n
 */
public final class SurfSetConfig extends AbstractConfigCodec implements Loadable {

	/**
	 * Shared configuration; supplies the work folder and the default cache folder used below.
	 */
	static private final AppConfig app = AppConfig.instance;
	/**
	 * 動作セットの保存フォルダ
	 */
	static public final File surfSetDir = new File(app.workDir,
			"config/surfSet/");

	/**
	 * Keys of the four marker sources (Profile markSourceEnabled, markSourceModes and
	 * markSourceStyles): on switch, style mode and custom style.
	 */
	static private final String[] markSourceKeys = { "isMarkSource1", "isMarkSource2", "isMarkSource3", "isMarkSource4" };
	static private final String[] markSourceModeKeys = { "markSource1Mark", "markSource2Mark", "markSource3Mark", "markSource4Mark" };
	static private final String[] markSourceStyleKeys = { "markSource1Manual", "markSource2Manual", "markSource3Manual", "markSource4Manual" };

	/** Style modes of a marker source: 0 the built-in style, 1 the custom one. */
	static private final String[] markSourceModeNames = { "default", "manual" };

	/**
	 * 動作セットをテキストファイルに保存します
	 * 
	 * @param surfSet
	 *            動作セット
	 */
	public final void saveSurfSet(Profile surfSet) {
		// The file name is the profile name with a .surfSet suffix, for example profile "home" is
		// saved as home.surfSet.
		saveVersioned(surfSetDir, surfSet.name + ".surfSet",
				"MM3-WebAssistant SurfSet ", 2, surfSet);
	}

	/**
	 * 動作セットを復元します
	 * 
	 * @param source
	 *            設定文字列を含むバッファ
	 * @param target
	 *            動作セット
	 */
	public final void loadSurfSet(PropertyMap source, Profile target) {
		// A null profile is ignored, so read with a null buffer does nothing.
		if (target == null) {
			return;
		}
		String[] arrayStr;

		// cache
		if (source.containsKey("cacheActive")) {
			// Entries are resolved first and then deduplicated in first-seen order by the
			// LinkedHashSet, so "." and an explicit path to the default cache folder collapse into
			// one entry.
			arrayStr = toStringArray(source.get("cacheActive"));
			Set fileNames = new LinkedHashSet();
			new IoUtils();
			File appRootDir = AppConfig.instance.workDir;
			String fileName;
			for (int i = 0, n = arrayStr.length; i < n; i++) {
				// "." stands for the default cache folder; any other entry is resolved against the work
				// folder.
				fileName = ".".equals(arrayStr[i]) ? app.defaultCacheDir.toString()
						: IoUtils.resolvePath(appRootDir, arrayStr[i])
								.toString();
				fileNames.add(fileName);
			}

			// An empty cacheActive list still yields one entry, the default cache folder, so cacheDirs
			// is never empty after this key is read.
			if (fileNames.size() == 0) {
				target.cacheDirs = new File[1];
				target.cacheDirs[0] = app.defaultCacheDir;
			} else {
				// The set is copied in insertion order, so the first listed folder becomes
				// cacheDirs[0].
				target.cacheDirs = new File[fileNames.size()];
				int index = 0;
				for (Iterator itr = fileNames.iterator(); itr.hasNext();) {
					fileName = (String) itr.next();
					target.cacheDirs[index++] = new File(fileName);
				}
			}
		}

		String property;
		if (source.containsKey("localLinkManual")) {
			property = source.getString("localLinkManual", null);
			if (property != null
					&& (property = property.trim()).length() > 0) {
				// A non-blank style always ends with ';', for example "color:red" becomes
				// "color:red;" while "color:red;" is kept as is. A blank value falls back to the
				// built-in style string in the else branch.
				if (property.lastIndexOf(';') != property.length() - 1) {
					StringBuilder buf = new StringBuilder(
							property.length() + 1);
					buf.append(property).append(';');
					property = buf.toString();
				}
			} else {
				property = "background-color:#9c6;text-decoration:underline;cursor:crosshair;";
			}
			target.highlightStyle = property;
		}

		// In each migrateKey call the first argument is the key that applySettings reads later and
		// the second is an older spelling, so these calls must come before applySettings at the
		// end of this method.
		migrateKey(source, "isGZip", "isZip");
		if (source.containsKey("archivalFilter")) {
			// An empty list is stored as null rather than as a zero-length array; a non-empty list
			// is sorted.
			target.archivalFilterNames = toStringArray(source.get("archivalFilter"));
			if (target.archivalFilterNames.length == 0) {
				target.archivalFilterNames = null;
			} else {
				Arrays.sort(target.archivalFilterNames);
			}
		}

		// advertising filter
		if (source.containsKey("advertisingFilter")) {

			// Key precedence is advertisingFilter, then urlFilter, then the legacy per-domain keys
			// converted by loadFilters. If none of them yields names, the profile's existing
			// adFilterNames is kept and is still normalised below.
			target.adFilterNames = toStringArray(source
					.get("advertisingFilter"));
		} else if (source.containsKey("urlFilter")) {
			target.adFilterNames = toStringArray(source.get("urlFilter"));
		} else {
			String[] names = loadFilters(source, target);
			if (names != null) {
				target.adFilterNames = names;
			}
		}
		// Whatever was chosen is normalised here: an empty or missing list becomes null and any
		// other list is sorted.
		if (target.adFilterNames == null || target.adFilterNames.length == 0) {
			target.adFilterNames = null;
		} else {
			Arrays.sort(target.adFilterNames);
		}

		// session
		if (lastVersion == 1) {
			target.sessionFilterNames = loadSessionFilters(source, target);
		} else if (source.containsKey("sessionFilter")) {
			target.sessionFilterNames = toStringArray(source.get("sessionFilter"));
		}
		if (target.sessionFilterNames == null || target.sessionFilterNames.length == 0) {
			target.sessionFilterNames = null;
		} else {
			Arrays.sort(target.sessionFilterNames);
		}

		// mark
		migrateKey(source, "isSessionFilter", "isSession");
		if (source.containsKey("markFilter")) {
			// Same rule as the archival list: empty becomes null, non-empty is sorted.
			// applySettings later looks up markRules by these names.
			target.markFilterNames = toStringArray(source.get("markFilter"));
			if (target.markFilterNames.length == 0) {
				target.markFilterNames = null;
			} else {
				Arrays.sort(target.markFilterNames);
			}
		}

		// renamed key compatibility
		migrateKey(source, "isUserAgentChange", "isUserAgentAdd");
		migrateKey(source, "prefetchDepth", "frettDepth");
		migrateKey(source, "prefetchFollow", "frettFollow");
		migrateKey(source, "isPrefetchLinkAll", "isFrettLinkAll");
		migrateKey(source, "isPrefetchLinkImg", "isFrettLinkImg");
		migrateKey(source, "isPrefetchLinkPdf", "isFrettLinkPdf");
		migrateKey(source, "isPrefetchLinkZip", "isFrettLinkZip");

		// A fresh HashMap serves as the conversion buffer buf1 for this one call.
		applySettings(source, new HashMap(), target);
	}

	/**
	 * 動作セットの設定を復元します
	 * 
	 * @param source
	 *            設定文字列を含むバッファ
	 * @param buf1
	 *            文字変換バッファ1
	 * @param target
	 *            動作セット
	 */
	static public void applySettings(PropertyMap source, Map buf1,
			Profile target) {
		// x gates the options that need extended UI features: without them useProxyUrl is forced
		// to false here, and write leaves out isAdvertisingFilter and isHttps. Every read call
		// below passes the current field as its default, so a key missing from source leaves that
		// field unchanged.
		final boolean x = AppFeatures.extendedUi;

		// online flag
		target.online = readBoolean(source, buf1, "isOnline",
				target.online);

		// The reload tables are passed names-first here and values-first to appendLongChoice in
		// write, so the two tables must stay aligned index by index.
		target.htmlReloadTime = readLongChoice(source, buf1, "htmlReloadTime",
				RELOAD_TIME_NAMES, RELOAD_TIMES, target.htmlReloadTime);
		// The gif-named keys hold the settings for non-HTML content, otherReloadTime and
		// otherReloadSize.
		target.otherReloadTime = readLongChoice(source, buf1, "gifReloadTime",
				RELOAD_TIME_NAMES, RELOAD_TIMES, target.otherReloadTime);

		target.htmlReloadSize = readBoolean(source, buf1, "isHtmlReloadSize",
				target.htmlReloadSize);
		target.otherReloadSize = readBoolean(source, buf1, "isGifReloadSize",
				target.otherReloadSize);

		// local file offline
		target.localLinkOffline = readBoolean(source, buf1, "isLocalLinkOffline",
				target.localLinkOffline);
		target.localLinkOnline = readBoolean(source, buf1, "isLocalLinkOnline",
				target.localLinkOnline);
		target.styleIndex = readChoice(source, buf1, "localLinkMark",
				LOCAL_LINK_MARKS, target.styleIndex);
		target.changeText = readBoolean(source, buf1, "isChangeText",
				target.changeText);
		target.changeTextMark = readChoice(source, buf1, "changeTextMark",
				CHANGE_TEXT_MARKS, target.changeTextMark);
		target.changeTextStyle = readString(source, buf1, "changeTextManual",
				target.changeTextStyle);

		// Http filter
		for (int i = 4; i-- > 0;) {
			// Walks the slots from index 3 down to 0. Each slot's three keys come from the three
			// key arrays at the same index.
			target.markSourceEnabled[i] = readBoolean(source, buf1,
					markSourceKeys[i], target.markSourceEnabled[i]);
			target.markSourceModes[i] = readChoice(source, buf1,
					markSourceModeKeys[i], markSourceModeNames,
					target.markSourceModes[i]);
			target.markSourceStyles[i] = readString(source, buf1,
					markSourceStyleKeys[i], target.markSourceStyles[i]);
		}
		// Must follow the loop so the marker source styles are rebuilt from all four slots.
		target.updateMarkSourceCss();

		// prefetch
		target.prefetchDepth = readChoice(source, buf1, "prefetchDepth",
				FRETT_DEPTHS, target.prefetchDepth);
		target.prefetchFollow = readChoice(source, buf1, "prefetchFollow",
				FRETT_FOLLOW_MODES, target.prefetchFollow);
		target.prefetchAllLinks = readBoolean(source, buf1,
				"isPrefetchLinkAll", target.prefetchAllLinks);
		target.prefetchDocuments = readBoolean(source, buf1, "isPrefetchLinkPdf",
				target.prefetchDocuments);
		target.prefetchImages = readBoolean(source, buf1, "isPrefetchLinkImg",
				target.prefetchImages);
		target.prefetchArchives = readBoolean(source, buf1, "isPrefetchLinkZip",
				target.prefetchArchives);

		// archive filter
		target.storeInCache = readBoolean(source, buf1, "isStore",
				target.storeInCache);
		// This may hold a value that loadSurfSet copied from the older isZip key.
		target.gzipText = readBoolean(source, buf1, "isGZip",
				target.gzipText);
		target.stopBrowserDelete = readBoolean(source, buf1,
				"isStopBrowserDeletFile", target.stopBrowserDelete);
		target.setUseArchivalFilter(readBoolean(source, buf1, "isArchivalFilter",
				target.useArchivalFilter));

		// BypassList
		target.setUseAdFilter(readBoolean(source, buf1, "isAdvertisingFilter",
				target.useAdFilter));

		// sessionFilter
		target.setUseSessionFilter(readBoolean(source, buf1, "isSessionFilter",
				target.useSessionFilter));

		// mark
		target.useMarkFilter = readBoolean(source, buf1, "isMark",
				target.useMarkFilter);
		// markRules is cleared first so that a disabled mark filter keeps no stale rules. When the
		// filter is enabled, rules are fetched for the markFilterNames set earlier in loadSurfSet,
		// which may be null.
		target.markRules = null;
		if (target.useMarkFilter) {
			target.markRules = (SimpleUrlRule[]) OtherFilterList.INSTANCE
					.getRulesFor(target.markFilterNames);
		}

		// proxy HTTP
		target.useProxyUrl = x ? readBoolean(source, buf1,
				"isProxyURL", target.useProxyUrl) : false;
		target.scriptUrl = readString(source, buf1, "proxyURL",
				target.scriptUrl);
		target.scriptText = null;

		// Each entry takes an enable flag, host and port, read with the current values as
		// defaults. Here slot 0 holds HTTP, slot 3 HTTPS and slot 1 FTP.
		target.setProxyEntry(0, readBoolean(source, buf1, "isProxyHttp",
				target.useProxy), readString(source, buf1, "proxyHttpHost",
				target.proxyHost), readInt(source, buf1, "proxyHttpPort",
				target.proxyPort));
		target.useAuth = readBoolean(source, buf1, "isProxyHttpAuth",
				target.useAuth);
		target.authUser = readString(source, buf1, "proxyHttpUser",
				target.authUser);
		target.authPassword = readString(source, buf1, "proxyHttpPassword",
				target.authPassword);

		// proxy HTTPS
		target.setProxyEntry(3, readBoolean(source, buf1, "isProxyHttps",
				target.useSecondary), readString(source, buf1,
				"proxyHttpsHost", target.secondaryHost), readInt(source,
				buf1, "proxyHttpsPort", target.secondaryPort));
		target.useBackup = readBoolean(source, buf1, "isProxyHttpsAuth",
				target.useBackup);
		target.backupUser = readString(source, buf1, "proxyHttpsUser",
				target.backupUser);
		target.backupPassword = readString(source, buf1,
				"proxyHttpsPassword", target.backupPassword);

		// proxy FTP
		target.setProxyEntry(1, readBoolean(source, buf1, "isProxyFtp",
				target.useTertiary), readString(source, buf1, "proxyFtpHost",
				target.tertiaryHost), readInt(source, buf1, "proxyFtpPort",
				target.tertiaryPort));
		target.useQuaternary = readBoolean(source, buf1, "isProxyFtpAuth",
				target.useQuaternary);
		target.quaternaryUser = readString(source, buf1, "proxyFtpUser",
				target.quaternaryUser);
		target.quaternaryPassword = readString(source, buf1,
				"proxyFtpPassword", target.quaternaryPassword);

		// Runs after all three proxy entries are read. The proxy URL setting is switched off
		// whenever the HTTP, HTTPS or FTP proxy flag is on, so the two modes are never both active
		// after loading.
		if (target.useProxyUrl) {
			if (target.useProxy || target.useSecondary
					|| target.useTertiary) {
				target.useProxyUrl = false;
			}
		}

		// referer
		target.refererOnlyInDomain = readBoolean(source, buf1,
				"isRefererOnlyInDomain", target.refererOnlyInDomain);

		// Http send UA
		target.changeUserAgent = readBoolean(source, buf1, "isUserAgentChange",
				target.changeUserAgent);
		// The key isUserAgentChange may have been filled from isUserAgentAdd by loadSurfSet before
		// this point.
		target.userAgentMode = readChoice(source, buf1, "userAgentMode",
				USER_AGENT_MODES, target.userAgentMode);
		target.userAgentText = readString(source, buf1, "userAgentManual",
				target.userAgentText);
		target.trimUserAgentText();

		// cookie
		target.cookieFromServer = readBoolean(source, buf1,
				"isCookieFromServer", target.cookieFromServer);
		target.cookieToServer = readBoolean(source, buf1,
				"isCookieToServer", target.cookieToServer);

		// Https
		target.httpsEnabled = readBoolean(source, buf1, "isHttps",
				target.httpsEnabled);

		// FTP
		target.sortOrder = readChoice(source, buf1, "ftpPassword",
				FTP_PASSWORD_MODES, target.sortOrder);
		// The ftpPassword choice is stored in sortOrder and its manual text in description, and
		// write uses the same pairing.
		target.description = readString(source, buf1,
				"ftpPasswordManual", target.description);
		// Called last so that it sees every field set above.
		target.refresh();
	}

	/**
	 * Converts the legacy filterDomain, filterSubDomain, filterDir and filterFile keys into
	 * SimpleUrlRule patterns. It registers them under a free name in AdFilterList and saves them,
	 * then returns that one name, or null when no key produced a rule.
	 */
	static private String[] loadFilters(PropertyMap source,
			Profile target) {

		List urlRules = new ArrayList();

		String[] dirs;
		if (source.containsKey("filterDomain")) {
			dirs = toStringArray(source.get("filterDomain"));
			for (int i = dirs.length; i-- > 0;) {
				urlRules.add(new SimpleUrlRule("*." + dirs[i] + ".*"));
			}
		}
		if (source.containsKey("filterSubDomain")) {
			dirs = toStringArray(source.get("filterSubDomain"));
			for (int i = dirs.length; i-- > 0;) {
				urlRules.add(new SimpleUrlRule(dirs[i] + ".*.*"));
			}
		}
		if (source.containsKey("filterDir")) {
			dirs = toStringArray(source.get("filterDir"));
			for (int i = dirs.length; i-- > 0;) {
				urlRules.add(new SimpleUrlRule("*.*.*/*" + dirs[i]
						+ "*/"));
			}
		}
		if (source.containsKey("filterFile")) {
			dirs = toStringArray(source.get("filterFile"));
			for (int i = dirs.length; i-- > 0;) {
				urlRules.add(new SimpleUrlRule("*.*.*/*/" + dirs[i]));
			}
		}

		if (urlRules.size() <= 0) {
			return null;
		}
		String name = null;
		if (urlRules.size() > 0) {
			RuleRegistry filterList = AdFilterList.INSTANCE;
			name = target.name;
			// Appends "[i]" until AdFilterList has no list under the name; for example, if "home"
			// is taken, the next name tried is "home[1]".
			for (int i = 1; filterList.getList(name) != null; i++) {
				StringBuilder buf = new StringBuilder(20);
				buf.append(name).append('[').append(i).append(']');
				name = buf.toString();
			}
			filterList.setList(name, urlRules);

			FilterStore filterFile = new FilterStore(
					"config/filter/url/", "URL");
			// The rules are also saved to config/filter/url/ as name.filter through FilterStore.
			filterFile.save(name, urlRules);

			// The legacy isFilter flag is carried over only when a conversion happened, and
			// applySettings reads isAdvertisingFilter afterwards.
			migrateKey(source, "isAdvertisingFilter", "isFilter");
			return new String[] { name };
		}
		return null;
	}

	/**
	 * Converts legacy sessionFilter lines into UrlRule entries registered in SessionIdRules. Every
	 * name list it returns starts with the built-in "session" list.
	 */
	static private String[] loadSessionFilters(PropertyMap source,
			Profile target) {
		RuleRegistry filterList = SessionIdRules.INSTANCE;
		String name = null;
		String[] filters;
		List filterDef;
		if (source.containsKey("sessionFilter")) {
			List urlRules = new ArrayList();
			filters = toStringArray(source.get("sessionFilter"));
			for (int i = filters.length; i-- > 0;) {
				filterDef = new ArrayList();
				for (StringTokenizer tokens = new StringTokenizer(
						filters[i], " ,\t", false); tokens
						.hasMoreTokens();) {
					// Each line is split on spaces, commas and tabs, then lowercased and
					// deduplicated. The first token is the domain and each later token gives one
					// rule. For example, "Example.com, sid, SID, jsid" becomes [example.com, sid,
					// jsid], which yields rules for jsid and then sid, each with host pattern
					// "*.example.com.*", 4 and "*jsid*" or "*sid*".
					String token = tokens.nextToken().trim().toLowerCase();
					if (token.length() > 0 && !filterDef.contains(token)) {
						filterDef.add(token);
					}
				}
				int size = filterDef.size();
				// A line that holds only a domain yields no rule.
				if (size < 2) {
					continue;
				}
				while (size-- > 1) {
					urlRules.add(new UrlRule("*." + filterDef.get(0)
							+ ".*", 4, "*" + filterDef.get(size) + "*"));
				}
			}
			if (!urlRules.isEmpty()) {
				name = target.name;
				// If the profile name is already taken, "[1]" is appended to it once.
				if (filterList.getList(name) != null) {
					name = name + "[1]";
				}
				filterList.setList(name, urlRules);
				SessionFilterHandler filterFile = new SessionFilterHandler();
				filterFile.save(name, urlRules);
			}
		}
		// When no rule was built, only the built-in list name is returned.
		if (name == null) {
			return new String[] { "session" };
		}
		return new String[] { "session", name };
	}

	@Override
	public final void read(PropertyMap input, Object buf) {
		// This is how the codec enters loading; the buffer must be a Profile.
		loadSurfSet(input, (Profile) buf);
	}

	@Override
	protected final void write(StringBuilder out, Object buf) {
		Profile surfSet = (Profile) buf;
		if (surfSet == null) {
			return;
		}
		boolean x = AppFeatures.extendedUi;

		// The file opens with "#" plus the profile name. Each section follows with a "#" heading
		// line, and every line ends in \r\n.
		out.append('#').append(surfSet.name).append("\r\n");

		out.append("\r\n#surf mode\r\n");
		appendBoolean(out, "isOnline", surfSet.online);
		appendLongChoice(out, "htmlReloadTime", surfSet.htmlReloadTime,
				RELOAD_TIMES, RELOAD_TIME_NAMES);
		appendBoolean(out, "isHtmlReloadSize", surfSet.htmlReloadSize);
		appendLongChoice(out, "gifReloadTime", surfSet.otherReloadTime,
				RELOAD_TIMES, RELOAD_TIME_NAMES);
		appendBoolean(out, "isGifReloadSize", surfSet.otherReloadSize);

		out.append("\r\n#cache archive\r\n");
		// Cache folders waiting to be applied take precedence over the active ones, so a pending
		// change is what gets saved.
		appendFiles(out, "cacheActive",
				surfSet.pendingCacheDirs == null ? surfSet.cacheDirs
						: surfSet.pendingCacheDirs);

		out.append("\r\n#links\r\n");
		appendBoolean(out, "isLocalLinkOffline", surfSet.localLinkOffline);
		appendBoolean(out, "isLocalLinkOnline", surfSet.localLinkOnline);
		appendChoice(out, "localLinkMark", surfSet.styleIndex,
				LOCAL_LINK_MARKS);
		appendLine(out, "localLinkManual", surfSet.highlightStyle);
		out.append("\r\n#difference\r\n");
		appendBoolean(out, "isChangeText", surfSet.changeText);
		appendChoice(out, "changeTextMark", surfSet.changeTextMark,
				CHANGE_TEXT_MARKS);
		appendLine(out, "changeTextManual", surfSet.changeTextStyle);

		out.append("\r\n#\r\n");
		// Uses the same descending slot order as applySettings, so slot 3 is written first.
		for (int i = 4; i-- > 0;) {
			appendBoolean(out, markSourceKeys[i], surfSet.markSourceEnabled[i]);
			appendChoice(out, markSourceModeKeys[i], surfSet.markSourceModes[i],
					markSourceModeNames);
			appendLine(out, markSourceStyleKeys[i],
					surfSet.markSourceStyles[i]);
		}

		out.append("\r\n#Prefetch\r\n");
		appendLong(out, "prefetchDepth", surfSet.prefetchDepth);
		appendChoice(out, "prefetchFollow", surfSet.prefetchFollow,
				FRETT_FOLLOW_MODES);
		appendBoolean(out, "isPrefetchLinkAll", surfSet.prefetchAllLinks);
		appendBoolean(out, "isPrefetchLinkPdf", surfSet.prefetchDocuments);
		appendBoolean(out, "isPrefetchLinkImg", surfSet.prefetchImages);
		appendBoolean(out, "isPrefetchLinkZip", surfSet.prefetchArchives);

		out.append("\r\n#Archival filter\r\n");
		appendBoolean(out, "isStore", surfSet.storeInCache);
		appendBoolean(out, "isGZip", surfSet.gzipText);
		appendBoolean(out, "isStopBrowserDeletFile", surfSet.stopBrowserDelete);
		appendBoolean(out, "isArchivalFilter", surfSet.useArchivalFilter);
		appendAll(out, "archivalFilter", surfSet.archivalFilterNames);
		out.append("\r\n");

		// advertising filter
		out.append("\r\n#Advertising filter\r\n");
		// When this line is left out, reading keeps the profile's current useAdFilter unless
		// loadFilters copies it from isFilter.
		if (x) {
			appendBoolean(out, "isAdvertisingFilter", surfSet.useAdFilter);
		}
		appendAll(out, "advertisingFilter", surfSet.adFilterNames);
		out.append("\r\n");

		// session
		out.append("\r\n#Session filter\r\n");
		appendBoolean(out, "isSessionFilter", surfSet.useSessionFilter);
		appendAll(out, "sessionFilter", surfSet.sessionFilterNames);
		out.append("\r\n");

		// mark
		out.append("\r\n#Mark filter\r\n");
		appendBoolean(out, "isMark", surfSet.useMarkFilter);
		appendAll(out, "markFilter", surfSet.markFilterNames);
		out.append("\r\n");

		out.append("\r\n#HTTP protocol\r\n");
		appendBoolean(out, "isProxyURL", surfSet.useProxyUrl);
		appendLine(out, "proxyURL", surfSet.scriptUrl);
		out.append("\r\n");
		appendBoolean(out, "isProxyHttp", surfSet.useProxy);
		appendLine(out, "proxyHttpHost", surfSet.proxyHost);
		appendLong(out, "proxyHttpPort", surfSet.proxyPort);
		out.append("\r\n");
		appendBoolean(out, "isProxyHttpAuth", surfSet.useAuth);
		appendLine(out, "proxyHttpUser", surfSet.authUser);
		appendLine(out, "proxyHttpPassword", surfSet.authPassword);
		out.append("\r\n");
		appendBoolean(out, "isProxyHttps", surfSet.useSecondary);
		appendLine(out, "proxyHttpsHost", surfSet.secondaryHost);
		appendLong(out, "proxyHttpsPort", surfSet.secondaryPort);
		out.append("\r\n");
		appendBoolean(out, "isProxyHttpsAuth", surfSet.useBackup);
		appendLine(out, "proxyHttpsUser", surfSet.backupUser);
		appendLine(out, "proxyHttpsPassword", surfSet.backupPassword);
		out.append("\r\n");
		appendBoolean(out, "isProxyFtp", surfSet.useTertiary);
		appendLine(out, "proxyFtpHost", surfSet.tertiaryHost);
		appendLong(out, "proxyFtpPort", surfSet.tertiaryPort);
		out.append("\r\n");
		appendBoolean(out, "isProxyFtpAuth", surfSet.useQuaternary);
		appendLine(out, "proxyFtpUser", surfSet.quaternaryUser);
		appendLine(out, "proxyFtpPassword", surfSet.quaternaryPassword);
		out.append("\r\n");

		out.append("\r\n#HTTP protocol\r\n");
		appendBoolean(out, "isRefererOnlyInDomain", surfSet.refererOnlyInDomain);
		out.append("\r\n");
		appendBoolean(out, "isUserAgentChange", surfSet.changeUserAgent);
		appendChoice(out, "userAgentMode", surfSet.userAgentMode, USER_AGENT_MODES);
		appendLine(out, "userAgentManual", surfSet.userAgentText);
		out.append("\r\n");
		appendBoolean(out, "isCookieToServer", surfSet.cookieToServer);
		appendBoolean(out, "isCookieFromServer", surfSet.cookieFromServer);

		out.append("\r\n#HTTPS protocol\r\n");
		// Written only with extended UI features; otherwise reading keeps the current
		// httpsEnabled.
		if (x) {
			appendBoolean(out, "isHttps", surfSet.httpsEnabled);
		}

		out.append("\r\n#FTP protocol\r\n");
		appendChoice(out, "ftpPassword", surfSet.sortOrder, FTP_PASSWORD_MODES);
		appendLine(out, "ftpPasswordManual", surfSet.description);
	}
}
