/*
 * Opens the frame's help page by queueing a HelpRunnable on the event thread instead of running it
 * inside the click handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class HelpListener implements ActionListener {
    final BaseFrame frame;

    HelpListener(BaseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        SwingUtilities.invokeLater(new HelpRunnable(this));
    }
}
