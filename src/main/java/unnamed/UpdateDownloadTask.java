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
	public final void reset() {
		// reset advances the progress bar by one step rather than clearing it.
		panel.progressBar.flush();
	}
}
