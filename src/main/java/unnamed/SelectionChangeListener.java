/*
 * Forwards each tree selection change to the owner frame by passing the event's first changed path
 * to showSelection.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class SelectionChangeListener implements TreeSelectionListener {
    
    
    private ItemDetailFrame owner;
    
    
    SelectionChangeListener(ItemDetailFrame owner) {
        this.owner = owner;
    }

    
    @Override
    public final void valueChanged(TreeSelectionEvent event) {
        owner.showSelection(event.getPath());
    }
}
