/*
 * Wraps a public, replaceable File and shows it as its path string. toString requires file to be
 * non-null.
 */
package unnamed;

import java.io.File;

public class FileItem {

    public File file;

    public FileItem(final File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return file.toString();
    }
}
