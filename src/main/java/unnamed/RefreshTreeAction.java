/*
 * Rebuilds the folder tree from the stored paths using the combo's current IntKey value, installs
 * the new root, and then restores the old selection as far as it still exists. The old path is
 * matched name by name, starting from the new root. The walk stops at the first name that has no
 * matching child, and the deepest match is expanded and selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreePath;

final class RefreshTreeAction implements ActionListener {

    
    private Collection paths;
    private ItemDetailFrame owner;
    
    
    RefreshTreeAction(ItemDetailFrame owner, Collection paths) {
        this.owner = owner;
        this.paths = paths;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        TreePath selected;
        // The selection is captured before rebuilding because setRoot replaces the nodes that the
        // old path refers to; only the names of those nodes are reused.
        selected = owner.tree.getSelectionPath();
        owner.buildTree(paths, ((unnamed.IntKey) owner.comboModel.getSelectedEntry()).value);
        owner.treeModel.setRoot(owner.rootNode);
        
        if (selected != null) {
            Object[] nodes = selected.getPath();
            FolderNode node = owner.rootNode;
            List list = new ArrayList(nodes.length);
            list.add(owner.rootNode);
            
            for (int i = 1; i < nodes.length; i++) {
                node = node.findChild(((FolderNode)nodes[i]).name);
                
                if (node == null) {
                    break;
                }
                list.add(node);
            }

            // If not even the first level below the root matched, the first row is selected
            // instead.
            if (list.size() == 1) {
                owner.tree.setSelectionRow(0);
            }
            else {
                nodes = new FolderNode[list.size()];
                list.toArray(nodes);

                TreePath selection = new TreePath(nodes);                    
                owner.expandAll(selection);
                owner.tree.setSelectionPath(selection);
                owner.tree.getSelectionPath();
                
            }
        }
    }
}
