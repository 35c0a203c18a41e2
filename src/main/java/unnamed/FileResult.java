/*
 * File entry type that adds nothing to its base fields.
 */
package unnamed;

public final class FileResult extends FileEntry2 {
}
