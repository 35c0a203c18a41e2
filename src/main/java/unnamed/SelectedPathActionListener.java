/*
 * On an action event, passes the owner tree's current selection path to showSelection; the path is
 * null when nothing is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedPathActionListener implements ActionListener {
    
    
    private ItemDetailFrame owner;
    
    
    SelectedPathActionListener(ItemDetailFrame owner) {
        this.owner = owner;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.showSelection(owner.tree.getSelectionPath());
    }
}
