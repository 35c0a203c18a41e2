/*
 * Responds to a tree branch being expanded by passing that branch's path to the owner frame's
 * expandAll; collapse events are ignored.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class ExpansionListener implements TreeExpansionListener {
    
    
    private ItemDetailFrame owner;
    
    
    ExpansionListener(ItemDetailFrame owner) {
        this.owner = owner;
    }

    
    @Override
    public final void treeCollapsed(TreeExpansionEvent event) {
        // intentionally do nothing
    }

    
    @Override
    public final void treeExpanded(TreeExpansionEvent event) {
        owner.expandAll(event.getPath());
    }
}
