/*
 * Presents WriteEntry rows as a two-column table: an editable write checkbox and the read-only
 * file path. Checking one row's box clears the write flag on the first other flagged row found
 * from the end of the list. It then asks the owning dialog to refresh, so the dialog can recompute
 * its unsaved-change state. A write to a row index outside the list appends the value as a new
 * row.
 */
package unnamed;

import java.io.File;
import java.util.List;

public final class FileTableModel extends RowListModel {

    /**
     * This dialog receives refresh calls after each write flag change.
     */
    private TreeDialog owner;

    public FileTableModel(final List rows, final TreeDialog owner) {

        super(rows);
        this.owner = owner;
    }

    @Override
    public final int getColumnCount() {
        return 2;
    }

    @Override
    public final Class getColumnClass(final int columnIndex) {
        return columnIndex == 0 ? Boolean.class : String.class;
    }

    @Override
    public final String getColumnName(final int columnIndex) {
        return columnIndex == 0 ? "Write" : "Path";
    }

    @Override
    public final boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return columnIndex == 0;
    }

    @Override
    public final Object getValueAt(final int rowIndex, final int columnIndex) {

        // Null rows or an out-of-range index yield null rather than an exception.
        if (rows != null && rowIndex >= 0 && rowIndex < rows.size()) {
            final WriteEntry entry = (WriteEntry)rows.get(rowIndex);

            return columnIndex == 0
                   ? new Boolean(entry.write)
                   : entry.toString();
        }
        return null;
    }

    @Override
    public final void setValueAt(final Object obj, final int row, final int column) {

        if (row >= 0 && row < rows.size()) {

            final WriteEntry fileInfo = (WriteEntry)rows.get(row);

            if (column == 0) {
                // Unchecking a box has no effect on the flags; only the update event below fires.
                if (((Boolean)obj).booleanValue()) { // only one write target allowed

                    // Scans from the last row and stops at the first flagged row it finds, so only
                    // one other flag is cleared per change.
                    for (int index = rows.size();index-- > 0;) {

                        final WriteEntry info;

                        if ((info = (WriteEntry)rows.get(index)).write) {
                            info.write = false;
                            fireCellUpdated(index, column);
                            break;
                        }
                    }

                    fileInfo.write = true;
                    // Lets the dialog compare its pages with the new flags and enable or disable
                    // its actions.
                    owner.refresh();
                }
            }
            else
                fileInfo.file = (File)obj;

            fireCellUpdated(row, column);
        }
        else {
            // An index past the end appends obj, which must be a WriteEntry, and announces the
            // single new last row.
            rows.add((WriteEntry)obj);
            fireRowsInserted(rows.size() - 1, rows.size() - 1);
        }
    }

}
