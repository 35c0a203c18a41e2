package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Boolean cell shown as a centred check box, for the check column of the filter pages' set
 * tables. null counts as false.
 */
public final class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    public CheckBoxCellRenderer() {
        setHorizontalAlignment(JLabel.CENTER);
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        // One instance paints every cell, so the background and check state are set anew on each
        // call.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // A null value shows an unchecked box; any other value is cast to Boolean.
        setSelected(value != null && (Boolean)value);

        return this;
    }
}
