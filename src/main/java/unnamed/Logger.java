package unnamed;

/**
 * A logger carries the logging of a thread.
 * Each implementer overrides only the methods it takes part in; the others do nothing.
 */
public interface Logger {

    /**
     * Adds a URL parsing commentary with web profile to log.
     *
     * @param profile web profile
     */
    default void addRecord(Profile profile) {
    }

    /**
     * Adds a message to log with WARNING level.
     *
     * @param message log message
     */
    default void logWarning(String message, Throwable error) {
    }

    /**
     * Adds a message to log with lowest VERBOSE level.
     *
     * @param level the verbosity level
     */
    default void logVerbose(int level, String message) {
    }

    /**
     * Adds a message to log.
     *
     * @param error
     *      exception with message and stacktrace
     * @param message
     *      log message
     */
    default void logError(String message, Throwable error) {
    }

    /**
     * Returns null by default, so callers must handle a logger that supplies no config;
     * getFormatter behaves the same way.
     */
    default WindowBounds getConfig() {
        return null;
    }

    default SurfSetSelector getFormatter() {
        return null;
    }

    /**
     * Adds a message to log with associated level of verbosity.
     *
     * @param level
     *      verbosity level
     * @param message
     *      log message
     */
    default void logAt(int level, String message) {
    }

    default void log(Object context) {
    }

    /**
     * Rolls back logging in case of short-lived thread or logger
     * being shared with parent thread.
     */
    default void discard() {
    }

    /** Returns <b>true</b> if the logger has been opened. */
    default boolean isOpen() {
        // With the defaults, a logger reports being neither open nor closed.
        return false;
    }

    /** Returns <b>true</b> if the logger has been closed. */
    default boolean isClosed() {
        return false;
    }

    default void pause() {
    }

    default void resume() {
    }

    /** Flushes log records from memory to disk. */
    default void dump() {
    }

    default void notifyListeners() {
    }

    /** Stops automatic log flushing. */
    default void stop() {
    }

    default void reset() {
    }

    /**
     * Appends output information as XML header.
     *
     * @param out log buffer
     */
    default void writeTo(StringBuilder out) {
    }

    default void logWithTag(int level, String message) {
    }

    default void rotate() {
    }

    default void appendHeader(StringBuilder configuration) {
    }

    /** Returns threshold of logging verbosity. */
    default int getLevel() {
        // Together with isEnabled returning false, the defaults make a logger that accepts no
        // level.
        return 0;
    }

    default void flush() {
    }

    public default int getSize2() {
        return 0;
    }

    /**
     * Redeclaring toString does not force implementers to write one, because every object inherits
     * it from Object.
     */
    String toString();

    default void setLevel(int level) {
    }

    default void start3() {
    }

    /** Returns number of objects in cache. */
    default int getCapacity() {
        return 0;
    }

    default boolean isEnabled(int level) {
        return false;
    }

    default void init2() {
    }

    default int getCount() {
        return 0;
    }

    default void setLimit(int limit) {
    }

    default void close() {
    }

}
