package unnamed;

/**
 * Receives the messages of a long-running job, such as the indexer's log pane.
 */
public interface LogTarget {

	/**
	 * Writes a message; verbosity 0 is a header, 1 normal, 2 and 3 ever more marked.
	 */
	void logVerbose(int verbosity, String message);

	/**
	 * Writes a warning made of the error text and a short description of the exception.
	 */
	void logWarning(String error, Throwable e);
}
