/*
 * Pairs a file with a write flag. FileTableModel shows the flag in its first column and clears
 * another entry's flag when one is set.
 */
package unnamed;

import java.io.File;

public final class WriteEntry extends FileItem {

    public boolean write;

    public WriteEntry(final boolean write, final File file) {

        super(file);
        this.write = write;
    }
}
