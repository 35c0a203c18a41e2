package unnamed;

// Used to delay the execution of the method
final class LicenseActionTask implements Runnable {
	private Object source;
	private LicensePage page;

	LicenseActionTask(LicensePage page, Object source) {
		this.page = page;
		this.source = source;
	}

	@Override
	public final void run() {
		// Open the guide for the chosen action
		new PageNavigator(page.owner.owner, page.primaryButton == this.source ? 9 : 10, null);

		// Fetch the default display mode
		final AppFeatures displayMode = AppFeatures.instance;

		// Reload current edition to check for changes
		AppFeatures.load();

		// Update the view
		page.refreshStatus();
		// Both the status panel and the page are revalidated because the status row count can
		// change.
		page.statusPanel.revalidate();
		page.panel.revalidate();
		page.panel.validate();
	}
}
