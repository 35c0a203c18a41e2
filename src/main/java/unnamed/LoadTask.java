package unnamed;

/**
 * Shows the help page of a set editor at the section of the given tab.
 */
final class LoadTask implements Runnable {

	/**
	 * The set editor whose URL list the help address is looked up in.
	 */
	private SearchFrame owner;
	/**
	 * Name of the tab whose help section is shown.
	 */
	private String tabName;

	LoadTask(SearchFrame owner, String tabName) {
		this.owner = owner;
		this.tabName = tabName;
	}

	/**
	 * Runs the display task on the calling thread, not on a new one.
	 */
	@Override
	public final void run() {
		new DisplayTextTask(AppConfig.instance.resolveDocumentationUrl(owner.urlList, tabName)).run();
	}
}
