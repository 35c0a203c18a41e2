package unnamed;

/**
 * Value lists of the surf-set and filter files: option-file names by index, and the values they
 * stand for. Where the files don't tell a name, a plain one is used.
 */
public interface Loadable
{
    /** "htmlReloadTime"/"gifReloadTime" names; the value at the same index is in RELOAD_TIMES. */
    String[] RELOAD_TIME_NAMES = { "default", "always", "1min", "5min", "10min", "30min", "1h", "6h", "12h", "1day", "1week", "4weeks", "never" };

    /** Reload times in ms, as the main window offers them; 1 is the default. */
    long[] RELOAD_TIMES = { 1L, 0L, 1*60*1000L, 5*60*1000L, 10*60*1000L, 30*60*1000L, 60*60*1000L, 6L*60*60*1000L, 12L*60*60*1000L+5*60*1000L, 24L*60*60*1000L, 7L*24*60*60*1000L, 4L*7*24*60*60*1000L, 120L*4*7*24*60*60*1000L };

    /** "localLinkMark": 0 the built-in style, otherwise "localLinkManual". */
    String[] LOCAL_LINK_MARKS = { "default", "manual" };

    /** "changeTextMark": 0 the built-in style, otherwise "changeTextManual". */
    String[] CHANGE_TEXT_MARKS = { "default", "manual" };

    /** "ftpPassword": the FTP page's three choices, the last uses "ftpPasswordManual". */
    String[] FTP_PASSWORD_MODES = { "anonymous", "email", "manual" };

    /** "prefetchDepth" names; they are the depths, so a depth written as a number reads back. */
    String[] FRETT_DEPTHS = { "0", "1", "2", "3" };

    /** The prefetch depths the surf-set page offers, as FRETT_DEPTHS. */
    int[] TITLE_ID = { 0, 1, 2, 3 };

    /**
     * "prefetchFollow" (default 0), the four choices of the prefetch page as Fetcher.queueLinkedResources
     * reads them: same host under the page's path, same host, same domain, all links.
     */
    String[] FRETT_FOLLOW_MODES = { "path", "host", "domain", "all" };

    /** "userAgentMode": 0 appends the value to a compatible prefix, 1 sends the value alone. */
    String[] USER_AGENT_MODES = { "compatible", "manual" };

    /** Session filter "mode": the rule type 0..7; names are plain. */
    String[] SESSION_MODE_NAMES = { "0", "1", "2", "3", "4", "5", "6", "7" };

    /** Session filter "mode" of version-1 files, one type fewer (codes from 3 on move up one). */
    String[] SESSION_MODES = { "0", "1", "2", "3", "4", "5", "6" };
}
