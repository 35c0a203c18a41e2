/*
 * Table model behind the archival dialog: column 0 shows and edits a filter's action, and columns
 * 1 to 3 show and edit its host, path and file name. Edits parse the text into the row's filter
 * and then fire a cell update. Sorting on column 0 uses the archival comparators; other columns go
 * to the generic comparator with the index shifted down by one.
 */
package unnamed;

public final class ArchivalTableModel extends EditableTableModel {

    public ArchivalTableModel(boolean allowEditing) {
        super(allowEditing);
    }

    public final int getColumnCount() {
        return 4;
    }

    public final String getColumnName(int column) {
        int labelKey;
        switch (column) {
            case 0: labelKey = 880; break;
            case 1: labelKey = 850; break;
            case 2: labelKey = 849; break;
            case 3: labelKey = 848; break;
            default: labelKey = 1;
        }
        return Messages.getMessage(labelKey);
    }

    public final Object getValueAt(int row, int column) {
        if (rows != null && row >= 0 && row < rows.size()) {
            ArchivalFilter archivalFilter = (ArchivalFilter)rows.get(row);
            switch (column) {
                // Returns the IntKey option object itself, which the dialog's renderer and combo
                // editor receive in place of plain text.
                case 0: return ArchivalFilterDialog.ARCHIVAL_OPTIONS[archivalFilter.action];
                case 1: return archivalFilter.hostString();
                case 2: return archivalFilter.pathString();
                case 3: return archivalFilter.filenameString();
            }
        }
        return null;
    }

    public final void setValueAt(Object input, int row, int column) {
        // A negative row or column goes to insertRow first, and the method stops there only when
        // insertRow returns zero or more.
        if ((row < 0 || column < 0) && insertRow(input, row, column) >= 0) {
            return;
        }
        ArchivalFilter archivalFilter = (ArchivalFilter)rows.get(row);
        switch (column) {
            // The column's combo editor supplies an IntKey, and its value is stored as the new
            // action index.
            case 0: archivalFilter.action = ((IntKey)input).value;
                break;

            case 1: archivalFilter.parseHost(input.toString());
                break;

            case 2: archivalFilter.parsePath(input.toString());
                break;

            case 3: archivalFilter.parseFilename(input.toString());
                break;
        }

        fireCellUpdated(row, column);
    }

    public final void sortByColumn(int column, boolean ascending) {
        AbstractRowComparator comparator;
        if (column == 0 && ascending) {
            comparator = new ArchivalAscComparator();
        } else if (column == 0 && !ascending) {
            comparator = new ArchivalDescComparator();
        } else {
            // BasicFilterTableModel sorts host, path and file name as columns 0 to 2 with this
            // same factory, so the index is reduced by one here: column 2 (path) sorts as key 1.
            comparator = AbstractRowComparator.create(column - 1, ascending);
        }
        sortRows(comparator);
    }
}
