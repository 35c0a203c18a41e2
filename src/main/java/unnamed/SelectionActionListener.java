package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the surf set chosen in the main window's combo the current one.
 */
final class SelectionActionListener implements ActionListener {
	private final MainWindow mainWindow;

	SelectionActionListener(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object selected = mainWindow.surfSetCombo.getSelectedItem();
		// Non-Profile items, null among them, are ignored, and so is choosing the profile that is
		// already current.
		if (selected instanceof Profile && selected != mainWindow.profile) {
			mainWindow.addRecord((Profile) selected);
		}
	}
}
