/*
 * Renders a Boolean table cell as a centred radio button. The tooltip message depends on whether
 * the button is on.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class RadioCellRenderer extends JRadioButton implements TableCellRenderer {

    public RadioCellRenderer() {
        setHorizontalAlignment(JLabel.CENTER);
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        final boolean selected;

        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // Null or false shows as off. A non-null value must be a Boolean, or the cast throws.
        setSelected(selected = value != null && (Boolean)value);
        // Each state looks up its tooltip text by a different message id.
        setToolTipText(Messages.getMessage(selected ? 970 : 969));

        return this;
    }
}
