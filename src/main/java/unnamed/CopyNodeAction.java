/*
 * Copies the address of the selected folder node into the preview table. It reads the last
 * component of the tree selection, takes the host of that node's Url, and appends the path when
 * the mode is above zero. It then hands the text to the preview helper as a row. Nothing happens
 * when the tree has no selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

final class CopyNodeAction extends ContextAction {
    
    
    private ItemDetailFrame owner;
    
    
    CopyNodeAction(ItemDetailFrame owner, int key, int column, int mode) {
        super(key, column, mode);
        this.owner = owner;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        Url url;
        String value;
        FolderNode node;
        TreePath tree;
        
        tree = owner.tree.getSelectionPath();
        
        if (tree != null) {
                node = (FolderNode) tree.getLastPathComponent();
                url = node.path;
                value = url.host;
                if (mode > 0) {
                    value+= url.getPath();
                }
                // The preview table's selected row and this action's column are passed as the
                // position for the new row.
                owner.previewHelper.addRow(value, column, owner.previewHelper.table.getSelectedRow(), -1);
            }
        }
}
