package unnamed;

import java.io.File;

/*****************************************************************************************
*  Holds the settings of an update run in addition to the site set data.
*/
final public class UpdateSettings extends SiteSet {

  public File cacheFile; // the cache archive
  public boolean countCacheSize = false;
  public String archiveInterval = "1d";
  public boolean countUpdateSize = false;
  public String retentionPeriod = "1w";
  public boolean keepFiles = true;
  public String archiveSuffixPattern = "-[yy.MM.dd]";
  /**
   * When this is null, UpdateWorker searches only cacheFile and opens no reports.
   */
  public File updateFile; // the update archive, null if there is none



//----------------------------------------------------------------------------------------
/*****************************************************************************************
*  Creates new update settings with default values.
*/
  public UpdateSettings() {}

}
