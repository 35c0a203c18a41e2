package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunListener implements ActionListener {
    private BaseFrame frame;

    RunListener(BaseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The enabled check blocks a second surf-set dialog from repeated clicks before the first
        // closes.
        if (this.frame.runButton.isEnabled()) {
            this.frame.runButton.setEnabled(false);
            this.frame.surfSetDialog = new SurfSetDialog(this.frame, this.frame, (ProfileListModel) this.frame.profileCombo.getModel());
        }
    }
}
