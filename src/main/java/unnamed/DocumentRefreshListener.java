package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This listener catches document modifications and causes the tree dialog to refresh.
 */
final class DocumentRefreshListener implements DocumentListener {

    private TreeDialog dialog;

    /**
     * Create the listener for a given dialog.
     * 
     * @param dialog the dialog for this refresh support
     */
    DocumentRefreshListener(TreeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Catch document updates and refresh the dialog.
     * 
     * @param event the event to be catched
     */
    @Override
    public final void insertUpdate(DocumentEvent event) {
        dialog.refresh();
    }

    /**
     * Catch document updates and refresh the dialog.
     * 
     * @param event the event to be catched
     */
    @Override
    public final void removeUpdate(DocumentEvent event) {
        dialog.refresh();
    }

    /**
     * Catch document updates and refresh the dialog.
     * 
     * @param event the event to be catched
     */
    @Override
    public final void changedUpdate(DocumentEvent event) {
        dialog.refresh();
    }
}
