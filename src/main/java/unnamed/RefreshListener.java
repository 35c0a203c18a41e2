package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class catches action events from a button or field indicating the tree dialog needs a refresh.
 */
final class RefreshListener implements ActionListener {

    private TreeDialog dialog;

    /**
     * Create a new action listener for the given dialog.
     * 
     * @param dialog the owner dialog
     */
    RefreshListener(TreeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Catch action events and refresh the owner dialog.
     * 
     * @param event the event to be catched
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.refresh();
    }
}
