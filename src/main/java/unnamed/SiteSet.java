package unnamed;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************************************
*  A stored site set: the start URLs, the surf set to use, the wait between pages, the report
*  and log options, the link and cookie rules and the logins. MirrorSetHandler and
*  UpdateSetStore (through SurfSetCodec) read and write it as config/mirror/*.mirror and
*  config/update/*.update; the set editors (SearchFrame) edit it and CrawlTask runs it.
*/
public class SiteSet {

  /** The set's name, the file name without its extension. */
  public String name = "default";

  /** The name of the surf set (Profile) the crawl uses. */
  public String defaultName;

  /** The start URLs; a leading "+" forces a reload, "URL data" sends a POST. */
  public String[] urls = {"http://www."};

  /** True: each start URL is crawled on its own ("linear"), false: all at once ("iteration"). */
  public boolean selected = false;

  /** Whether to wait between fetched pages, and the range of the wait in seconds. */
  public boolean wait = false;
  /**
   * Wait range in seconds; the defaults span 0 to 60.
   */
  public int waitMin = 0;
  public int waitMax = 60;

  /** Log mode: 0 standard, 1 extended. */
  public int logMode = 0;

  /** Whether the log is erased as it goes: 0 no, 1 yes. */
  public int logExclude = 0;

  /** The report name as typed, with [domain], [surfSet], [cacheArchiv] or date placeholders. */
  public String reportName = "[domain]-[yyyy.MM.dd_HH.mm]";

  /** The report name with its placeholders expanded when the set is started. */
  public String outputName;

  /** What to do with links: 0 ask, 1 yes, 2 no. */
  public int link = 0;

  /** The condition a start page's links are first matched with. */
  public RequestCondition filter = new RequestCondition(0, SurfSetCodec.DEFAULT_START_FILTER);

  /** The link rules: the default filter and the optional filter groups. */
  public ItemGroupTree rules;

  /** Whether the links the rules filter out are listed at the end. */
  public boolean filterLog = false;

  /** The cookie rules (ArchivalFilter). */
  public List items = new ArrayList();

  /** Whether the cookie rule hits are listed at the end. */
  public boolean cookieLog = false;

  /** Whether logins entered during the crawl are added to the set. */
  public boolean addNewAuthentication = false;

  /** The logins (AuthEntry). */
  public List children = new ArrayList();

  /** The read and connect time-outs in milliseconds, 0 for none; set from the options on start. */
  public int timeOut = 0;
  /**
   * Like timeOut, in milliseconds, with 0 for none.
   */
  public int connectTimeout = 0;

  /** True while the set is being crawled; the editor then keeps it read-only. */
  public boolean running = false;

//----------------------------------------------------------------------------------------
/*****************************************************************************************
*  Creates a site set with default values: links of html pages below the start folder.
*/
  public SiteSet() {
    // Every new set builds its own rule tree, and the field initializers give it its own lists,
    // array and filter, so editing one set never changes another.
    UrlFilter root = new UrlFilter("*.*.*/*/*.*");
    // The root filter starts with a single rule of type 1.
    root.addRule(1, "*.*.*/*/*.html text/html");
    rules = new ItemGroupTree(root);
  }

  @Override
  public String toString() {
    // Lists and combos show a set by its name, so renaming a set changes how it is displayed.
    return name;
  }
}
