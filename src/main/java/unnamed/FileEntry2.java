/*
 * Base holder of a file's descriptive fields, with -1 marking an unset index; printing an entry
 * shows its title.
 */
package unnamed;

import java.io.File;

public abstract class FileEntry2 {

  public Url source;
  public int index = -1;
  public String title;
  public String label;
  public String url;
  public File file;
  protected String description;
  protected String folder;
  public String extension;

  public String toString() {
    return this.title;
  }
}
