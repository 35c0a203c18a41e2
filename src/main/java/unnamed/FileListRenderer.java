/*
 * Draws each FileEntry3 in a list as its path. The background follows the list's selection, and
 * the text colour follows the entry's own selected flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class FileListRenderer extends JLabel implements ListCellRenderer {

    public FileListRenderer() {
        // Opaque is required because a JLabel paints no background otherwise, which would hide the
        // selection colour.
        setOpaque(true);
    }

    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {

        final JList table = list;
        // Every list value must be a FileEntry3, or this cast throws.
        final FileEntry3 entry = (FileEntry3)value;

        setText(entry.file.toString());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // An entry whose flag is set is always black. Otherwise it is gray while highlighted and
        // light gray when not.
        setForeground(entry.selected ? Color.BLACK : (isSelected ? Color.GRAY : Color.LIGHT_GRAY));

        return this;
    }
}
