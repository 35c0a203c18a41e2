package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This listener catches tree node or leaf selection events.
 */
final class TreeSelectionHandler implements TreeSelectionListener {

    private TreeDialog dialog;

    /**
     * Crate this handler for a specified parent dialog.
     * 
     * @param parent the owner of this event handler
     */
    TreeSelectionHandler(TreeDialog parent) {
        dialog = parent;
    }

    /**
     * Catch tree selection events and fire node or leaf visualization.
     * 
     * @param event the event to be catched
     */
    @Override
    public final void valueChanged(TreeSelectionEvent event) {
        BaseNode node = (BaseNode) event.getPath().getLastPathComponent();
        dialog.showNode(node);
    }
}
