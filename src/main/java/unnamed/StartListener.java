/*
 * Queues a StartTask on the event thread when OK is pressed, including the click start2 makes in
 * code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class StartListener implements ActionListener {
    final ConvertFrame frame;

    StartListener(ConvertFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        SwingUtilities.invokeLater(new StartTask(this));
    }
}
