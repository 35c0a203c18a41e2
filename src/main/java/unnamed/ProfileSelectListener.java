/*
 * When a profile is chosen in the combo, passes it to the frame's addRecord, which reloads the
 * source directory list.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfileSelectListener implements ActionListener {
    private BaseFrame frame;

    ProfileSelectListener(BaseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.addRecord((Profile) this.frame.profileCombo.getSelectedItem());
    }
}
