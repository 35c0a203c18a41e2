package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches the eight-character suffix that loadSurfSets strips to get profile names.
 */
final class SurfSetFileFilter implements FilenameFilter
{
    /* only accept files with an appropriate extensions */
    @Override
    public final boolean accept(final File	dir,
                                final String   name)
    {
        return name.endsWith(".surfSet");
    }
}
