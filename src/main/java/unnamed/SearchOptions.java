package unnamed;

import java.io.File;

/** search settings
 */
public final class SearchOptions {
    /** directory to be indexed */
    public File directory = null;
    /**
     * Starts at 2; other values are read elsewhere.
     */
    public int mode = 2;
    public boolean flag = false;
    public WindowBounds filter = null;
}
