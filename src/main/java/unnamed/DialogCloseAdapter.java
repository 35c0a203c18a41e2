package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This window adapter catches windowClosing() events and closes the dialog.
 */
final class DialogCloseAdapter extends WindowAdapter {

    private TreeDialog dialog;

    /**
     * Create a new close adapter for the given dialog.
     * 
     * @param dialog the dialog for this close operation.
     */
    DialogCloseAdapter(TreeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Catch close events and close this dialog.
     * 
     * @param event the event to be catched
     */
    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.close();
    }
}
