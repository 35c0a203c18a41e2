/*
 * Three-column table model over plain URL rules, showing host, path and file name. Edits parse the
 * entered text into the rule at that row and fire a cell update. Sorting passes the column
 * straight to the generic row comparator.
 */
package unnamed;

public final class BasicFilterTableModel extends EditableTableModel {

    public BasicFilterTableModel(boolean allowEditing) {
        super(allowEditing);
    }

    public final int getColumnCount() {
        return 3;
    }

    public final String getColumnName(int column) {
        switch (column) {
            case 0: return Messages.getMessage(850);
            case 1: return Messages.getMessage(849);
            case 2: return Messages.getMessage(848);
        }
        // Any column outside 0 to 2 gets a fixed placeholder title instead of a message lookup.
        return "???";
    }

    public final Object getValueAt(int row, int column) {
        // A missing row list or an out-of-range row yields null rather than an exception.
        if (rows != null && row >= 0 && row < rows.size()) {
            SimpleUrlRule rule = (SimpleUrlRule)rows.get(row);
            switch (column) {
                case 0: return rule.hostString();
                case 1: return rule.pathString();
                case 2: return rule.filenameString();
            }
        }
        return null;
    }

    public final void setValueAt(Object input, int row, int column) {
        // The early return needs both a negative row or column and a non-negative insertRow
        // result; a valid row and column always fall through to the edit below.
        if ((row < 0 || column < 0) && insertRow(input, row, column) >= 0) {
            return;
        }
        SimpleUrlRule rule = (SimpleUrlRule)rows.get(row);
        switch (column) {
            case 0: rule.parseHost(input.toString());
                    break;

            case 1: rule.parsePath(input.toString());
                    break;

            case 2: rule.parseFilename(input.toString());
                    break;
        }

        // This update fires for every edit that reaches here, including a column with no matching
        // case.
        fireCellUpdated(row, column);
    }

    public final void sortByColumn(int column, boolean ascending) {
        sortRows(AbstractRowComparator.create(column, ascending));
    }
}
