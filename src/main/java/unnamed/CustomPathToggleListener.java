/*
 * Enables the target path field and its browse button exactly when the custom-path checkbox is
 * ticked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomPathToggleListener implements ActionListener {
    private ConvertFrame frame;

    CustomPathToggleListener(ConvertFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.setPathEnabled(this.frame.customPathCheckBox.isSelected());
    }
}
