/*
 * Runs when OK is pressed. During a run it only moves to state 3. When idle it moves to state 1,
 * copies the profile, source and target choices into the settings and checks them. It then either
 * logs an error and returns to state 0, or moves to state 2 and queues a LaunchRunnable. Clicks in
 * states 1 and 3 do nothing.
 */
package unnamed;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class StartTask implements Runnable {
    final StartListener listener;

    StartTask(StartListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.frame.state == 2) {
            this.listener.frame.setRunState(3);
            return;
        }
        if (this.listener.frame.state == 0) {
            this.listener.frame.setRunState(1);
            this.listener.frame.clearOutput();
            SurfSetSelector settings = this.listener.frame.settings;
            Profile selectedItem = (Profile) this.listener.frame.profileCombo.getSelectedItem();
            SurfSetSelector settings1 = settings;
            settings.selectedSurfSet = selectedItem;
            settings1.name = selectedItem.name;
            // The source is canonicalized when possible; on failure the file is kept as selected.
            this.listener.frame.settings.selectedFile = (File) this.listener.frame.fileCombo.getSelectedItem();
            try {
                this.listener.frame.settings.selectedFile = this.listener.frame.settings.selectedFile.getCanonicalFile();
            } catch (Exception ignore) {
            }
            // Rejects a missing source, a regular file or a nonexistent path, logging the message
            // together with the offending value.
            if (this.listener.frame.settings.selectedFile == null || !this.listener.frame.settings.selectedFile.isDirectory()) {
                this.listener.frame.logAt(0, new StringBuilder(100).append(Messages.getMessage(329)).append(this.listener.frame.settings.selectedFile).toString());
                this.listener.frame.setRunState(0);
                return;
            }
            this.listener.frame.settings.enabled = !this.listener.frame.customPathCheckBox.isSelected();
            String s;
            if ((s = this.listener.frame.pathField.getText().trim()).isEmpty()) {
                this.listener.frame.settings.extraFile = null;
            } else {
                this.listener.frame.settings.extraFile = new File(s);
                try {
                    this.listener.frame.settings.extraFile = this.listener.frame.settings.extraFile.getCanonicalFile();
                } catch (Exception ignore) {
                }
            }
            // Rejected when a custom path is requested but left blank, or when the target is the
            // source itself, e.g. both resolve to /data/cache.
            if (!this.listener.frame.settings.enabled && this.listener.frame.settings.extraFile == null || this.listener.frame.settings.extraFile != null && this.listener.frame.settings.selectedFile.compareTo(this.listener.frame.settings.extraFile) == 0) {
                this.listener.frame.logAt(0, Messages.getMessage(294));
                this.listener.frame.setRunState(0);
                return;
            }
            if (this.listener.frame.settings.extraFile != null) {
                // An existing regular file cannot be the target.
                if (this.listener.frame.settings.extraFile.isFile()) {
                    this.listener.frame.logAt(0, Messages.getMessage(295));
                    this.listener.frame.setRunState(0);
                    return;
                }
                // a non-empty target directory needs confirmation
                String[] ss;
                // A target directory that already has entries proceeds only if the user answers
                // Yes.
                if (this.listener.frame.settings.extraFile.isDirectory() && (ss = this.listener.frame.settings.extraFile.list()) != null && ss.length > 0 && JOptionPane.showConfirmDialog(this.listener.frame, Messages.getMessage(291), Messages.getMessage(292), 0) != 0) {
                    this.listener.frame.setRunState(0);
                    return;
                }
            }
            // The scan starts in a later event, after this task has updated the controls.
            this.listener.frame.setRunState(2);
            SwingUtilities.invokeLater(new LaunchRunnable(this));
        }
    }
}
