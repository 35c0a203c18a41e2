package unnamed;

import java.io.File;

/** file with a display name
 */
public final class FileEntry implements Comparable {
    /** file */
    File file;
    /** display name */
    String name;
    /** constructor
     *
     *  @param  entryFile   file
     *  @param  entryName   display name
     */
    FileEntry(File entryFile, String entryName) {
        file = entryFile;
        name = entryName;
    }
    /** return object hash code
     *
     *  @return  hash code
     */
    public final int hashCode() {
        // Hash and equality use only the display name, so two entries with the same name and
        // different files count as equal.
        return name.hashCode();
    }
    /** test for equal names
     *
     *  @param  ref     object reference
     *
     *  @return  true when both entries have the same name
     */
    public final boolean equals(Object ref) {
        // Casts without a type check: a non-FileEntry argument throws ClassCastException, and a
        // null one throws NullPointerException.
        return name.equals(((FileEntry) ref).name);
    }
    /** convert to displayable string
     *
     *  @return  displayable string of this object
     */
    public final String toString() {
        return name;
    }
    /** compare this object to another for sort function
     *
     *  @param  ref   object to compare to
     *
     *  @return  result of comparison
     */
    public final int compareTo(Object ref) {
        // Sorts by name with String.compareTo, which matches equals; a null name throws.
        return name.compareTo(((FileEntry) ref).name);
    }
}
