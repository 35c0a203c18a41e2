/*
 * Pairs a file with a mutable selected flag, which FileListRenderer reads to pick the text colour.
 */
package unnamed;

import java.io.File;

public final class FileEntry3 extends FileItem {

    public boolean selected;

    public FileEntry3(final File file, final boolean selected) {

        super(file);
        this.selected = selected;
    }
}
