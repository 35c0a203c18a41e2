package unnamed;

/**
 * One entry of an FTP directory listing: name, size (-1 for a folder or when unknown) and the
 * date text. Sorted by name.
 */
public final class FtpListEntry implements Comparable {

    public String name;

    /**
     * An int, so ListingParser caps larger sizes at Integer.MAX_VALUE.
     */
    public int size;

    public String date;

    public boolean directory;

    public FtpListEntry(String name, int size, String date, boolean directory) {
        this.name = name;
        this.size = size;
        this.date = date;
        this.directory = directory;
    }

    @Override
    public final int compareTo(Object other) {
        // Case-sensitive, by String.compareTo; a null name throws.
        return name.compareTo(((FtpListEntry) other).name);
    }
}
