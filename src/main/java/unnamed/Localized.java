package unnamed;

/**
 * Value lists of the program options: option-file names by index, and the number lists the
 * option pages offer. Where the files don't tell a name, a plain one is used.
 */
public interface Localized
{
    /** "access": 0 local only, 1 the accessIp ranges, 2 any; names are plain. */
    String[] ACCESS_MODES = { "local", "ip", "all" };

    /** "historyOnlineNew": a new online history file each day, week or month (default week). */
    String[] HISTORY_MODES = { "day", "week", "month" };

    /** Font sizes offered; "fontSize" is one of these values (default 12). */
    int[] FONT_SIZES = { 10, 11, 12, 13, 14, 16, 18 };

    /** Search hits per page offered; "searchHit" is one of these values (default 10). */
    int[] SEARCH_HITS = { 10, 20, 50, 100 };

    /** "lsSort" and the listing's sort parameter: 0 size, 1 last modified, others by name. */
    String[] LS_SORT_MODES = { "size", "date", "type", "name" };

    /** "lsView" and the listing's view parameter: 0 nested, 1 list, 2 table, 3 details. */
    String[] LS_VIEW_MODES = { "tree", "list", "table", "details" };

    /** "dbSort" (default 2); names are plain. */
    String[] DB_SORT_MODES = { "size", "date", "name" };

    /** "dbView" (default 0): 0 the table, 1 the list of PlainHtmlWriter; names are plain. */
    String[] DB_VIEW_MODES = { "table", "list" };

    /** "difSort" (default 0); names are plain. */
    String[] DIF_SORT_MODES = { "date", "name" };

    /** "autoUpdate": the two modes of the update page (default 0); names are plain. */
    String[] AUTO_UPDATE_MODES = { "inform", "install" };

    /** "mirrorReport" (default 1); names are plain. */
    String[] MIRROR_MODES = { "no", "yes" };
}
