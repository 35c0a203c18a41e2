/*
 * Builds a listing of every setting key with its allowed or default values, either as
 * tab-separated plain lines or as HTML table rows. buildDocument resets the two shared static
 * fields, the buffer and the format flag. Every helper then appends into that buffer through
 * writeRow or writeHeading, so the helpers work only after buildDocument has set them. Choice
 * lists show the default entry in square brackets, e.g. "yes [no]".
 */
package unnamed;

/**
 * Erzeugt das Einstellungs-Dokument (Hilfe-Ausgabe / Einstellungs-Uebersicht,
 * plain oder als HTML-Tabelle).
 */
public final class SettingsDocumentWriter implements Localized, Loadable {

	/**
	 * Shared output buffer, replaced with a fresh builder on each buildDocument call, so text from
	 * an earlier call is not carried over.
	 */
	private static StringBuilder doc;
	/**
	 * Switches both writeRow and writeHeading between HTML table rows and plain lines.
	 */
	private static boolean asHtml;

	/**
	 * Marks by position: each name whose matching entry in values equals 1 is bracketed, so values
	 * and names must have the same length. For example, values {0,1} with names {a,b} give "a [b]
	 * ".
	 */
	private static final void writeOption(final String key, final long[] values, final String[] names) {
		StringBuilder sb = new StringBuilder(100);
		for (int i = 0; i < values.length; i++)
			if (values[i] == 1) sb.append('[').append(names[i]).append("] ");
			else sb.append(names[i]).append(' ');
		writeRow(key, sb.toString());
	}

	/**
	 * Brackets the name at index def; a def outside the array brackets nothing.
	 */
	private static final void writeOption(final String key, final String[] names, final int def) {
		StringBuilder sb = new StringBuilder(100);
		for (int i = 0; i < names.length; i++)
			if (i == def) sb.append('[').append(names[i]).append("] ");
			else sb.append(names[i]).append(' ');
		writeRow(key, sb.toString());
	}

	/**
	 * Prints the number as the single bracketed default, e.g. 80 becomes "[80]".
	 */
	private static final void writeOption(final String key, final int value) {
		writeOption(key, Integer.toString(value));
	}

	/**
	 * Wraps the value in brackets as the only listed default; an empty value gives "[]".
	 */
	private static final void writeOption(final String key, final String value) {
		writeRow(key, new StringBuilder("[").append(value).append(']').toString());
	}

	/**
	 * Shows both choices with the given default bracketed.
	 */
	private static final void writeOption(final String key, final boolean value) {
		writeRow(key, value ? "[yes] no" : "yes [no]");
	}

	/**
	 * Unlike the String[] overload, sel is compared with the entries' values, not their positions.
	 * Every entry equal to sel is bracketed, and a sel found nowhere marks none.
	 */
	private static final void writeOption(final String key, final int[] values, final int sel) {
		StringBuilder sb = new StringBuilder(100);
		for (int i = 0; i < values.length; i++)
			if (sel == values[i]) sb.append('[').append(values[i]).append("] ");
			else sb.append(values[i]).append(' ');
		writeRow(key, sb.toString());
	}

	/**
	 * Plain mode separates key and value with a tab and a space and ends each row with CRLF.
	 */
	private static final void writeRow(final String key, final String value) {
		if (asHtml) doc.append("<tr><td>").append(key).append("</td><td>").append(value).append("</td></tr>");
		else doc.append(key).append("\t ").append(value).append("\r\n");
	}

	/**
	 * In HTML the heading spans three columns; in plain text it is preceded by a blank line.
	 */
	private static final void writeHeading(final String heading) {
		if (asHtml) doc.append("<tr><td colspan='3'><h1>").append(heading).append("</h1></td></tr>");
		else doc.append("\r\n").append(heading).append("\r\n");
	}

	/**
	 * Erzeugt das komplette Einstellungs-Dokument als Plaintext oder HTML-Tabelle.
	 */
	public static final String buildDocument(final boolean html) {
		asHtml = html;
		doc = new StringBuilder(10000);
		writeRow("help", "print this help message");
		writeRow("version", "print product version");
		// The indexer and resource rows and the empty spacer row appear only in the plain listing.
		if (!asHtml) {
			writeRow("indexer", "creat Index");
			writeRow("resource", "");
			writeRow("", "");
		}
		writeHeading("#surf mode");
		// From here on, each group is a heading followed by its keys. Rows written with an empty
		// value list keys that have no fixed default.
		writeOption("isOnline", true);
		writeOption("htmlReloadTime", RELOAD_TIMES, RELOAD_TIME_NAMES);
		writeOption("gifReloadTime", RELOAD_TIMES, RELOAD_TIME_NAMES);
		writeHeading("#cache archive");
		writeRow("cacheActive", "");
		writeHeading("#links");
		writeOption("isLocalLinkOffline", true);
		writeOption("isLocalLinkOnline", true);
		writeOption("localLinkMark", LOCAL_LINK_MARKS, 0);
		writeRow("localLinkManual", "");
		writeHeading("#difference");
		writeOption("isChangeText", true);
		writeOption("changeTextMark", CHANGE_TEXT_MARKS, 0);
		writeRow("changeTextManual", "");
		writeHeading("#Prefetch");
		writeOption("prefetchDepth", FRETT_DEPTHS, 0);
		writeOption("prefetchFollow", FRETT_FOLLOW_MODES, 0);
		writeOption("isPrefetchLinkAll", false);
		writeOption("isPrefetchLinkImg", false);
		writeOption("isPrefetchLinkPdf", false);
		writeOption("isPrefetchLinkZip", false);
		writeHeading("#Archival filter");
		writeOption("isStore", true);
		writeOption("isGZip", false);
		writeOption("isStopBrowserDeletFile", false);
		writeOption("isArchivalFilter", false);
		writeRow("archivalFilter", "");
		writeHeading("#Advertising filter");
		writeOption("isAdvertisingFilter", false);
		writeRow("advertisingFilter", "");
		writeHeading("#Session filter");
		writeOption("isSessionFilter", true);
		writeRow("sessionFilter", "");
		writeHeading("#HTTP protocol");
		writeOption("isProxyHttp", false);
		writeRow("proxyHttpHost", "");
		writeOption("proxyHttpPort", 80);
		writeOption("isProxyHttpAuth", false);
		writeRow("proxyHttpUser", "");
		writeRow("proxyHttpPassword", "");
		writeOption("isRefererOnlyInDomain", false);
		writeOption("isUserAgentChange", true);
		writeOption("userAgentMode", USER_AGENT_MODES, 0);
		writeOption("userAgentManual", "MM3-WebAssistant");
		writeOption("isCookieToServer", true);
		writeOption("isCookieFromServer", true);
		writeHeading("#HTTPS protocol");
		writeOption("isHttps", true);
		writeOption("isProxyHttps", false);
		writeRow("proxyHttpsHost", "");
		writeOption("proxyHttpsPort", 443);
		writeHeading("#FTP protocol");
		writeOption("isProxyFtp", false);
		writeRow("proxyFtpHost", "");
		writeOption("proxyFtpPort", 21);
		writeOption("ftpPassword", FTP_PASSWORD_MODES, 0);
		writeRow("ftpPasswordManual", "");
		writeHeading("#general");
		writeHeading("#protocol");
		writeOption("isDisplayStatistic", false);
		writeOption("isDisplayProtocol", false);
		writeOption("isLogBrowser", true);
		writeOption("isLogPrefetch", false);
		writeOption("isLogError", true);
		writeOption("isClientServerFrame", false);
		writeOption("isTrayIcon", LanguageSource.DEFAULT_TRAY_ICON);
		writeOption("isIconified", false);
		writeHeading("#URL history");
		writeOption("isHistoryOnline", false);
		writeOption("isHistoryFileNotFound", false);
		writeOption("isHistoryOffline", false);
		writeOption("isHistoryOfflineFormPost", false);
		writeOption("isHistoryOfflineFormGet", false);
		writeHeading("#proxy");
		writeOption("host", "127.0.0.1");
		writeOption("portPlain", 8080);
		writeOption("portSSL", 8888);
		writeHeading("#access");
		writeOption("access", ACCESS_MODES, 0);
		writeRow("From", "");
		writeRow("To", "");
		writeHeading("#browser");
		writeOption("browserProgram", "");
		writeOption("isBrowserStart", false);
		writeOption("startPage", "http://l.s");
		writeHeading("#language");
		writeOption("language", LanguageSource.LANGUAGE_CODES, 0);
		writeHeading("#Navigation (comand ls)");
		writeHeading("#domain");
		writeOption("lsDomainAllCount", 100);
		writeOption("isLsDomainHtml", true);
		writeOption("lsDomainCompactCount", 200);
		writeOption("lsDomainFilterCount", 500);
		writeOption("lsDomainFilter", "a");
		writeHeading("#directory");
		writeOption("lsDirCount", 50);
		writeOption("isLsDirHtml", true);
		writeHeading("#javaScript & Font");
		writeOption("isJavaScript", false);
		// Here the third argument is a value matched against the entries, not an index, because
		// FONT_SIZES goes through the int[] overload.
		writeOption("fontSize", FONT_SIZES, 12);
		writeHeading("#search");
		writeOption("searchHit", SEARCH_HITS, 10);
		writeOption("searchSelectStyle", "background-color:#ff0;font-weight:normal;");
		writeHeading("#update");
		writeOption("isAutoUpdate", true);
		writeOption("autoUpdate", AUTO_UPDATE_MODES, 0);
		writeHeading("#mirror");
		writeOption("mirrorReport", MIRROR_MODES, 1);
		// In HTML mode the collected rows go through HtmlUtil.wrapHtml instead of being returned
		// as is. The static buffer stays in place until the next call.
		if (asHtml) return HtmlUtil.wrapHtml(doc);
		return doc.toString();
	}

}
