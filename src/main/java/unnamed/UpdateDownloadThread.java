package unnamed;

import java.awt.Color;

// Downloads the update in the background
final class UpdateDownloadThread extends Thread {
	private UpdatePanel2 panel;

	UpdateDownloadThread(UpdatePanel2 panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public final void run() {
		try {
			// Set status text to downloading
			panel.statusText.setForeground(Color.BLACK);
			BaseNode.buttonFactory.setTextComponentKey(panel.statusText, 607);

			// Get desired progress bar length and reset it
			panel.progressBar.resetProgress(UpdateChecker2.prefs.getInt("length", 3000000));

			// Start the download
			panel.updater.downloadUpdate();
			BaseNode.buttonFactory.setTextComponentText(panel.statusText, TextFields.wrapHtml(Messages.getMessage(605)), null);

			// Failures in marking the update are swallowed so the success text stays visible.
			try {
				// Try to mark the update as complete
				final UpdateConfig config = new UpdateConfig();
				config.applyUpdate();
				// The update time is cleared before the marker is written.
				config.updateTime = 0L;
				config.createUpdateMarker();
			} catch (Exception e) {
				// Failures here are ignored
			}
		} catch (Exception e) {
			// Show error message to user
			panel.statusText.setForeground(Color.RED);
			// A failed download shows message 606 in red.
			BaseNode.buttonFactory.setTextComponentKey(panel.statusText, 606);
		}

		// Reset progress bar
		panel.progressBar.resetProgress(0);
	}
}
