/*
 * Builds a host-based pattern from the request in the table row that opened the popup, and adds
 * the pattern to the preview table. The table is found by walking from the clicked menu item to
 * its parent popup menu and then to that menu's invoker. The selected row of that table supplies
 * the ResourceMatcher whose request Url is used.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

final class CopyPathAction extends ContextAction {

    
    private ItemDetailFrame owner;
    
    
    CopyPathAction(ItemDetailFrame owner, int key, int column, int mode) {
        super(key, column, mode);
        this.owner = owner;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        ResourceMatcher item;
        Url url;
        JPopupMenu popup;
        JMenuItem menuItem;
        JTable source;
        String tree;
        
        menuItem = (JMenuItem) event.getSource();
        popup = (JPopupMenu) menuItem.getParent();
        source = (JTable)popup.getInvoker();
        item = (ResourceMatcher)((ResultTableModel2)source.getModel()).getRow(
                source.getSelectedRow());
        
        url = item.request.url;
        
        tree = url.host;
        if (mode == 0) {
            tree+= "/*/";
        }
        else {
            tree+= url.getPath();
            if (mode == 1) {
                tree+= "*/";
            }
            else {
                if (url.getFile() != null) {
                    tree+= url.getFile();                
                }
            }
        }

        owner.previewHelper.addRow(tree, column, owner.previewHelper.table.getSelectedRow(), -1);
    }
}
