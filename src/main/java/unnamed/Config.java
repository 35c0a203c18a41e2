/*
 * Constant pairs of page names indexed by language: element 0 is the English name and element 1
 * the German one, matching the language index 0 or 1 that Settings2 uses as page[this.language]
 * when it builds documentation URLs. Every field is an implicitly public static final constant of
 * the interface, so all users share the same array objects. Two entries are produced by static
 * helper methods during interface initialization instead of literal arrays, but they hold the same
 * kind of pair.
 */
package unnamed;

// documentation page names, English and German
public
interface Config
{
    String[]   CONTACT = { "contact", "Kontakt" };
    String[]   DOWNLOAD = { "download", "Download" };
    String[]   LICENSE_AGREEMENT = { "licenseAgreement", "Lizenzvereinbarung"};
    String[]   INSTALLATION = { "installation", "Installation" };
    String[]   PROTOCOL_HTTPS = { "ProtocolHTTPS", "ProtokollHTTPS" };
    String[]   MIRROR = { "mirror", "Spiegeln" };
    String[]   UPDATE = { "update", "Update" };
    String[]   BROWSER_PROXY_CONFIGURATION = { "BrowserProxyConfiguration", "BrowserProxyKonfiguration"};
    String[]   EDGE_CHROME_OPERA_LAN_PROXY_CONFIGURATION = { "EdgeChromeOperaLanProxyConfiguration", "EdgeChromeOperaLanProxyKonfiguration"};
    String[]   EDGE_CHROME_OPERA_DIAL_UP_PROXY_CONFIGURATION = { "EdgeChromeOperaDialUpProxyConfiguration", "EdgeChromeOperaDialUpProxyKonfiguration"};
    String[]   INTERNET_EXPLORER_WINDOWS_LAN_PROXY_CONFIGURATION = { "InternetExplorerWindowsLanProxyConfiguration", "InternetExplorerWindowsLanProxyKonfiguration"};
    String[]   INTERNET_EXPLORER_WINDOWS_DIAL_UP_PROXY_CONFIGURATION = { "InternetExplorerWindowsDialUpProxyConfiguration", "InternetExplorerWindowsDialUpProxyKonfiguration"};
    String[]   SAFARI_LAN_PROXY_CONFIGURATION = { "SafariLanProxyConfiguration", "SafariLanProxyKonfiguration"};
    String[]   SAFARI_DIAL_UP_PROXY_CONFIGURATION = { "SafariDialUpProxyConfiguration", "SafariDialUpProxyKonfiguration"};
    /**
     * Holds the same names as LICENSE_AGREEMENT, but it is a separate array object.
     */
    String[]   MENU_LICENSE_AGREEMENT = { "licenseAgreement", "Lizenzvereinbarung"};
    String[]   MAIN_MENU = { "mainMenu", "Hauptmenue" };
    String[]   OPTION = { "option", "Optionen"};
    String[]   SURF_SET = { "surfSet", "Surf-Set"};
    String[]   NAVIGATION = { "navigation", "Navigation"};
    String[]   LOCAL_SITE_MAP = { "localSiteMap", "LokaleSitemap" };
    /**
     * Filled by initFilter once, when the interface is initialized; the result is an ordinary
     * English/German pair like the literal entries.
     */
    String[]   FILTER = initFilter();
    String[]   SEARCH = { "search", "Suche"};
    String[]   MENU_UPDATE = { "update", "Update"};
    String[]   CONVERT = { "convert", "Konvertieren" };
    String[]   EVALUATION = initEvaluation();
    String[]   EVALUATION_LICENSE = { "evaluationLicense", "EvaluierungsLizenz" };
    String[]   CONFIGURATION = { "configuration", "Konfiguration" };
    String[]   STANDALONE = { "standalone", "standalone" };

    /**
     * Each call returns a fresh two-element array, but FILTER keeps the one created at
     * initialization.
     */
    static String[] initFilter()
    {
        String[] configurationPage = { "configuration", "Konfiguration" };
        return new String[]{ "filter", "Filter" };
    }

    /**
     * Supplies EVALUATION in the same way, returning a new English/German pair on each call.
     */
    static String[] initEvaluation()
    {
        String[] standalonePage = { "standalone", "standalone" };
        return new String[]{ "evaluation", "Evaluierung" };
    }
}
