package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener catches close events on a dialog and closes the dialog.
 */
final class CloseActionListener implements ActionListener {

    private TreeDialog dialog;

    /**
     * Create the actin listener for a specified dialog.
     * 
     * @param dialog the dialog for this window
     */
    CloseActionListener(TreeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Catch close events and close the dialog.
     * 
     * @param event the event to be catched
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.close();
    }
}
