package unnamed;

/**
 * One entry of an FTP directory listing: name, size in code (-1 for a folder or when unknown) and
 * the date text in comment. Sorted by name.
 */
public final class HeaderToken implements Comparable {

    public String name;

    public int code;

    public String comment;

    public boolean directory;

    public HeaderToken(String name, int code, String comment, boolean directory) {
        this.name = name;
        this.code = code;
        this.comment = comment;
        this.directory = directory;
    }

    @Override
    public final int compareTo(Object other) {
        return name.compareTo(((HeaderToken) other).name);
    }
}
