package unnamed;

/**
 * Base of the main window as the program's logger: the running window and the settings it shows.
 */
public abstract class MessageLogger implements Logger {
	/** The logger of the running program (the main window once it is built). */
	public static MessageLogger instance;

	/** The running settings. */
	public static final AppConfig settings = AppConfig.instance;

	/** Appends to the request log. */
	public abstract void logInfo(String msg);

	/** Appends to the error log. */
	public abstract void logWarning(String msg);

	/** Appends to the prefetch (response) log. */
	public abstract void logError(String msg);
}
