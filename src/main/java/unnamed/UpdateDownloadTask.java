package unnamed;

/**
 * Updater bound to a panel so its reset callback can toggle that panel's progress bar.
 */
final class UpdateDownloadTask extends UpdateChecker2 {
	private UpdatePanel2 panel;

	UpdateDownloadTask(UpdatePanel2 panel, Profile base) {
		super(base);
		this.panel = panel;
	}

	@Override
	protected final void reset() {
		// reset toggles the progress bar rather than clearing it.
		panel.progressBar.toggle();
	}
}
