package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches the seven-character suffix that callers cut off to get list names.
 */
final class FilterFileFilter implements FilenameFilter
{
    /* only accept files with an appropriate extensions */
    @Override
    public final boolean accept(final File	dir,
                                final String   name)
    {
        return name.endsWith(".filter");
    }
}
