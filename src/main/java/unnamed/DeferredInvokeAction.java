/*
 * Defers opening the options: each trigger queues a DeferredInvokeTask on the Swing event thread,
 * and that task calls showOptions(0).
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

final class DeferredInvokeAction extends AbstractAction {

    /**
     * Package-visible so DeferredInvokeTask can reach the window through this action.
     */
    final MainWindow mainWindow;

    DeferredInvokeAction(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new DeferredInvokeTask(this));
    }
}
// #end of file
