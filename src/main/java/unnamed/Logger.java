package unnamed;

/**
 * A logger carries the logging of a thread.
 */
public interface Logger {

    /**
     * Adds a URL parsing commentary with web profile to log.
     *
     * @param profile web profile
     */
    void addRecord(Profile profile);

    /**
     * Adds a message to log with WARNING level.
     *
     * @param message log message
     */
    void logWarning(String message, Throwable error);

    /**
     * Adds a message to log with lowest VERBOSE level.
     *
     * @param level the verbosity level
     */
    void logVerbose(int level, String message);

    /**
     * Adds a message to log.
     *
     * @param error
     *      exception with message and stacktrace
     * @param message
     *      log message
     */
    void logError(String message, Throwable error);

    WindowBounds getConfig();

    SurfSetSelector getFormatter();

    /**
     * Adds a message to log with associated level of verbosity.
     *
     * @param level
     *      verbosity level
     * @param message
     *      log message
     */
    void logAt(int level, String message);

    void log(Object context);

    /**
     * Rolls back logging in case of short-lived thread or logger
     * being shared with parent thread.
     */
    void discard();

    /** Returns <b>true</b> if the logger has been opened. */
    boolean isOpen();

    /** Returns <b>true</b> if the logger has been closed. */
    boolean isClosed();

    void pause();

    void resume();

    /** Flushes log records from memory to disk. */
    void dump();

    void notifyListeners();

    /** Stops automatic log flushing. */
    void stop();

    void reset();

    /**
     * Appends output information as XML header.
     *
     * @param out log buffer
     */
    void writeTo(StringBuilder out);

    void logWithTag(int level, String message);

    void rotate();

    void appendHeader(StringBuilder configuration);

    /** Returns threshold of logging verbosity. */
    int getLevel();

    void flush();

    public int getSize2();

    String toString();

    void setLevel(int level);

    void start3();

    /** Returns number of objects in cache. */
    int getCapacity();

    boolean isEnabled(int level);

    void init2();

    int getCount();

    void setLimit(int limit);

    void close();

}
