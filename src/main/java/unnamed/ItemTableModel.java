/*
 * Read-only two-column table model over an IpRange array: the row count is the array length, both
 * columns report String as their class and take their names from Messages, and every cell returns
 * the row's IpRange itself, leaving the renderer to choose which text to show.
 */
package unnamed;

public final class ItemTableModel extends EventTableModel {

    /**
     * Kept by reference as passed in.
     */
    private IpRange[] rows;

    public ItemTableModel(IpRange[] items) {
        rows = items;
    }

    @Override
    public final int getRowCount() {
        return rows.length;
    }

    @Override
    public final int getColumnCount() {
        return 2;
    }

    @Override
    public final Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public final String getColumnName(int column) {
        switch (column) {
        case 0:
            return Messages.getMessage(733);
        case 1:
            return Messages.getMessage(732);
        default:
            // Any column index other than 0 or 1 gets a placeholder name.
            return "???";
        }
    }

    // every column shows the row's version object
    @Override
    public final Object getValueAt(int row, int column) {
        return rows[row];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // cells are not editable
    }
}
// #end of file
