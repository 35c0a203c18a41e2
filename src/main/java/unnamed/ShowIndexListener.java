package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/** event listener that opens the documentation index
 */
final class ShowIndexListener implements ActionListener {

    ShowIndexListener() {}

    /** handle event
     *
     *  @param  ev   action event
     */
    public final void actionPerformed(ActionEvent ev) {
        // Opening the documentation is deferred to the event queue.
        SwingUtilities.invokeLater(new OpenIndexTask());
    }
}
