/*
 * Commits the chosen filter and closes the owner frame. Any cell edit in the preview table is
 * finished first. The IntKey value from the combo, with bit 4 set when the check box is ticked, is
 * then stored in the owner's selectedIndex before saveAndClose runs.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

final class FilterChangeListener implements ActionListener {
    
    
    private JComboBox combo;
    private JCheckBox checkBox;
    private ItemDetailFrame owner;
    
    
    FilterChangeListener(ItemDetailFrame owner, JComboBox combo, JCheckBox checkBox) {
        this.owner = owner;
        this.combo = combo;
        this.checkBox = checkBox;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        CellEditor editor;
        
        editor = owner.previewHelper.table.getCellEditor();
        // Stopping an active edit commits the value being typed into the table before the owner
        // saves.
        if (editor != null) {
            editor.stopCellEditing();
        }
    
        owner.selectedIndex = ((unnamed.IntKey) this.combo.getSelectedItem()).value;
        if (this.checkBox.isSelected()) {
            // Example: a combo value of 1 with the box ticked gives 1|4 = 5; a value that already
            // has bit 4 set stays the same.
            owner.selectedIndex|= 4;
        }

        owner.saveAndClose();
    }
}
