package unnamed;

import java.awt.Color;

import javax.swing.JOptionPane;

/**
 * Background thread that checks for an update and reports the result in the panel's status text.
 */
final class UpdateCheckThread extends Thread {
	private UpdatePanel2 panel;

	UpdateCheckThread(UpdatePanel2 panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public final void run() {
		// Set status text to retrieving
		panel.statusText.setForeground(Color.BLACK);
		BaseNode.buttonFactory.setTextComponentKey(panel.statusText, 619);

		// Toggle the progress indicator
		panel.progressBar.flush();

		// Create updater
		panel.ensureUpdater();

		// Toggle the progress indicator back
		panel.progressBar.flush();

		// Check for updates
		boolean updateFound = false;
		try {
			// A true result with the "download" preference set means the update is already
			// downloaded; it is shown with text 613 and the button stays disabled.
			if (panel.updater.checkUpdate(-1L)) {
				// Fetch update element information
				final int texthash;
				final int amount;

				if (UpdateChecker2.prefs.getBoolean("download", false)) {
					texthash = 613;
					amount = -1;
				} else {
					texthash = 614;
					// Size used in the message; 3000000 when the preference is missing.
					amount = UpdateChecker2.prefs.getInt("length", 3000000);
					updateFound = true;
				}

				// Show update information
				BaseNode.buttonFactory.setTextComponentText(panel.statusText, CssTemplates.formatTemplate(texthash,
						UpdateChecker2.prefs.getString("version", ""), amount, UpdateChecker2.prefs.getString("info", null)), null);

				// Show a message if the registration date precedes the update date
				if (AppFeatures.hasExpiry) {
					long expiryDate = UpdateChecker2.prefs.getLong("date", 1487890800125L);
					// Warns with an error dialog when the registration's update date is earlier
					// than the update's date.
					if (AppFeatures.registration.updateDate < expiryDate) {
						JOptionPane.showMessageDialog(panel.owner.owner, Messages.getMessage(615),
								Messages.getMessage(616), JOptionPane.ERROR_MESSAGE);
					}
				}
			} else {
				// Show update rejection info
				BaseNode.buttonFactory.setTextComponentKey(panel.statusText, 618);
			}
		} catch (Exception e) {
			// Show error message to user
			BaseNode.buttonFactory.setTextComponentText(panel.statusText, TextFields.wrapHtml(Messages.getMessage(617)), null);
		}

		// Update status of download button
		TextFields.setComponentEnabled(panel.downloadButton, updateFound);

		// Toggle the progress bar and reset it
		panel.progressBar.flush();
		// Called in every outcome, so the bar is cleared even after an error.
		panel.progressBar.resetProgress(0);
	}
}
