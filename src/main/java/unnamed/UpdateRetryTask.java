package unnamed;

// Used to postpone the update process
final class UpdateRetryTask implements Runnable {
	private UpdatePanel2 panel;

	UpdateRetryTask(UpdatePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		// The progress bar is reset to 6 before the background check starts.
		panel.progressBar.resetProgress(6);
		panel.startUpdateCheck();
	}
}
