package unnamed;

/**
 * Interface for components that can be refreshed.
 */
public interface Refreshable {
	/**
	 * Refreshes all static elements.
	 */
	public void refresh();
}
