/*
 * File entry identified by its name alone, which also keeps a lowercased copy of the name, with
 * the prefix put in front when one is given.
 */
package unnamed;

import java.io.File;

public final class FetchRequest extends FileEntry2 {

  int count;
  int rank = 0;
  String name;
  String lowerName;
  String prefix = null;

  FetchRequest(File x, String name) {
    this.file = x;
    this.name = name;
    this.lowerName = this.name.toLowerCase();
  }

  FetchRequest(File x, String prefix, String name) {
    this(x, name);
    this.prefix = prefix;
    // The prefix itself is not lowercased.
    this.lowerName = prefix+this.lowerName;
  }

  public final int hashCode() {
    return name.hashCode();
  }

  public final boolean equals(Object o) {
    return o instanceof FetchRequest && name.equals(((FetchRequest)o).name);
  }
}
