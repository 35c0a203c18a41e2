package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/** event listener that starts the indexing operation
 */
final class StartIndexListener implements ActionListener {
    /** indexer window instance */
    final IndexerWindow frame;

    /** constructor
     *
     *  @param  frame   indexer window
     */
    StartIndexListener(IndexerWindow frame) {
        this.frame = frame;
    }

    /** handle event
     *
     *  @param  ev   action event
     */
    public final void actionPerformed(ActionEvent ev) {
        // Start is deferred to the event queue, so settings are saved on the UI thread before the
        // indexing thread is created.
        SwingUtilities.invokeLater(new StartIndexTask(this));
    }
}
