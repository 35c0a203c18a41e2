package unnamed;

import java.io.File;

/*****************************************************************************************
*  Holds the settings of an update run in addition to the site set data.
*/
final public class UpdateSettings extends SiteSet {

  public File cacheFile; // the cache archive
  public boolean reuseHtml = false; // revalidate HTML older than htmlInterval
  public String htmlInterval = "1d"; // the HTML interval, as typed
  public boolean reuseOther = false; // revalidate other files older than otherInterval
  public String otherInterval = "1w"; // the interval of other files, as typed
  public boolean useDefaultDir = true; // true: no update archive, the cache itself is updated
  public String archiveSuffixPattern = "-[yy.MM.dd]"; // appended to the cache folder to name the update archive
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
