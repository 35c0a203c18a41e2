package unnamed;

/**
 * Shows the logins a crawl added to its set in the set editor's login table, if that set is the
 * one shown.
 */
final class LoginListRefresh implements Runnable {

	private CrawlTask owner;

	LoginListRefresh(CrawlTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Compares by identity, so only the very set object the crawl works on is refreshed.
		if (owner.searchFrame.selectedEntry == owner.site) {
			owner.searchFrame.cookieModel.setRows(owner.site.children);
		}
	}
}
