package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows the popup menu for a table and moves the row selection to the row under the pointer first.
 */
final class PopupMouseListener extends MouseAdapter {

    
    private JPopupMenu menu;

    
    PopupMouseListener(JPopupMenu menu) {
        this.menu = menu;
    }

    
    @Override
    public final void mousePressed(MouseEvent event) {
        handlePopup(event);
    }
    
    
    @Override
    public final void mouseReleased(MouseEvent event) {
        handlePopup(event);
    }
    
    
    private void handlePopup(MouseEvent event) {
        // Both press and release are checked because platforms differ in which one reports the
        // popup trigger.
        if (event.isPopupTrigger()) {
            JTable source = (JTable) event.getSource();
            
            // get row at clicked point
            int row = source.rowAtPoint(event.getPoint());
            // A click below the last row gives -1, so it falls back to the last row.
            if (row == -1) {
                row = source.getRowCount() - 1;
            }
            
            // change selection
            if (row >= 0) {
                source.setRowSelectionInterval(row, row);
            }
            
            // show popup menu
            menu.show(source, event.getX(), event.getY());
        }
    }
}
