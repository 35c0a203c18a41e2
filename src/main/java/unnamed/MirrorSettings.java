package unnamed;

/*****************************************************************************************
*  A mirror set: a site set with the limits that end a mirror run (link levels, files, MB,
*  minutes) and the report options. MirrorSetHandler stores it as config/mirror/<name>.mirror.
*/
public final class MirrorSettings extends SiteSet {

  /** Limit of link levels. */
  public boolean withDepth = true;
  /**
   * Each limit counts only while its with-flag is set; the numbers keep their values when the flag
   * is off.
   */
  public int depth = 10;

  /** Limit of files fetched. */
  public boolean withFile = false;
  public int file = 1000;

  /** Limit of megabytes fetched. */
  public boolean withVolume = false;
  public int volume = 1000;

  /** Limit of minutes. */
  public boolean withTime = false;
  public int time = 1000;

  /** Whether a report is written, and which pages: 0 new ones, 1 also those from the cache. */
  public boolean isReport = true;
  /**
   * Read only while isReport is true.
   */
  public int reportMode = 0;

  public MirrorSettings() {}
}
