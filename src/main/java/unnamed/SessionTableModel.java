/*
 * Five-column table model over session rules: host, path, file name, type shown as a session
 * option, and the rule's pattern. Text columns parse into the rule. Type and pattern edits both go
 * through setPath, keeping the other value, and every edit fires a cell update. Columns 3 and 4
 * sort with the session comparators; the others use the generic one.
 */
package unnamed;

public final class SessionTableModel extends EditableTableModel {

    public SessionTableModel(boolean allowEditing) {
        super(allowEditing);
    }

    public final int getColumnCount() {
        return 5;
    }

    public final String getColumnName(int column) {
        switch (column) {
            case 0: return Messages.getMessage(850);
            case 1: return Messages.getMessage(849);
            case 2: return Messages.getMessage(848);
            case 3: return Messages.getMessage(844);
            case 4: return Messages.getMessage(843);
        }
        // Any column outside 0 to 4 gets a fixed placeholder title.
        return "???";
    }

    public final Object getValueAt(int row, int column) {
        if (rows != null && row >= 0 && row < rows.size()) {
            UrlRule sessionFilter = (UrlRule)rows.get(row);
            switch (column) {
                case 0: return sessionFilter.hostString();
                case 1: return sessionFilter.pathString();
                case 2: return sessionFilter.filenameString();
                // Returns the option object indexed by type, which the dialog's renderer and combo
                // editor receive.
                case 3: return SessionFilterDialog.SESSION_OPTIONS[sessionFilter.type];
                case 4: return sessionFilter.toPattern();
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
        UrlRule rule = (UrlRule)rows.get(row);
        switch (column) {
            case 0: rule.parseHost(input.toString());
                    break;

            case 1: rule.parsePath(input.toString());
                    break;

            case 2: rule.parseFilename(input.toString());
                    break;

            // Passes the new type together with the current pattern, so a type change keeps the
            // pattern text.
            case 3: rule.setPath(((IntKey)input).value, rule.toPattern());
                    break;

            // Passes the entered text as the pattern and keeps the current type.
            case 4: rule.setPath(rule.type, input.toString());
                    break;
        }

        fireCellUpdated(row, column);
    }

    public final void sortByColumn(int column, boolean ascending) {
        AbstractRowComparator comparator;
        if (column == 3 && ascending) {
            comparator = new SessionAscComparator();
        } else if (column == 3 && !ascending) {
            comparator = new SessionDescComparator();
        } else if (column == 4 && ascending) {
            comparator = new SessionAscSecondaryComparator();
        } else if (column == 4 && !ascending) {
            comparator = new SessionDescSecondaryComparator();
        } else {
            // Columns 0 to 2 already match the generic comparator's host, path and file-name keys,
            // so no shift is needed as in ArchivalTableModel.
            comparator = AbstractRowComparator.create(column, ascending);
        }
        sortRows(comparator);
    }
}
