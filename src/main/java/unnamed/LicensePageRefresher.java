package unnamed;

// Used to delay the execution of the update
final class LicensePageRefresher implements Runnable {
	private LicensePage page;

	LicensePageRefresher(LicensePage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		// Applies the page's display mode to the owner window before the status is rebuilt.
		this.page.displayMode.setOwnerWindow(this.page.owner.owner);
		// Simply update the values and sizes of the components
		this.page.refreshStatus();
		// Invalidate, then validate, so the rows replaced by refreshStatus get laid out again.
		this.page.panel.invalidate();
		this.page.panel.validate();
	}
}
