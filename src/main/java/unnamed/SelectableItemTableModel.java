/*
 * Keeps two parallel lists, the names and their check states, sharing each index: loadItems
 * rebuilds both together, the table reads them through getValueAt, and only edits to column 0
 * change a state. Each such change fires a cell update, then calls page.dump() and
 * dialog.refresh(). selectedValues reads the checked names back as strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Two columns over set names: a check box in column 0 and the name in column 1. Toggling a check
 * box refreshes the dialog and lets the page show the rows of the checked sets.
 */
public final class SelectableItemTableModel extends EventTableModel {

    private final TreeDialog dialog;
    private final Logger page;
    private final List names = new ArrayList();
    /**
     * Always the same size as names; entry i is the Boolean state of names.get(i).
     */
    private final List checked = new ArrayList();

    public SelectableItemTableModel(final TreeDialog dialog, final Logger page) {
        this.dialog = dialog;
        this.page = page;
    }

    /**
     * Shows the names in their iteration order; those found in checkedNames start checked.
     */
    public final void loadItems(final Collection items, final String[] checkedNames) {
        names.clear();
        checked.clear();
        if (items != null) {
            for (Object item : items) {
                boolean isChecked = false;
                if (checkedNames != null) {
                    // Matching uses equals, so an item starts checked only if it equals one of the
                    // strings; items {a, b} with checkedNames {b} give states false, true.
                    for (int i = checkedNames.length; i-- > 0;) {
                        if (item.equals(checkedNames[i])) {
                            isChecked = true;
                            break;
                        }
                    }
                }
                names.add(item);
                checked.add(Boolean.valueOf(isChecked));
            }
        }
        // One full-data event, since the row count may have changed.
        fireDataChanged();
    }

    /**
     * The checked names in table order.
     */
    public final String[] selectedValues() {
        final List result = new ArrayList(names.size());
        for (int i = 0, n = names.size(); i < n; ++i) {
            if (((Boolean) checked.get(i)).booleanValue())
                result.add(names.get(i).toString());
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    @Override
    public final int getRowCount() {
        return names.size();
    }

    @Override
    public final int getColumnCount() {
        return 2;
    }

    @Override
    public final String getColumnName(final int column) {
        return "";
    }

    @Override
    public final Class getColumnClass(final int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {
        return column == 0;
    }

    @Override
    public final Object getValueAt(final int row, final int column) {
        // Out-of-range rows give null rather than an index exception.
        if (row < 0 || row >= names.size())
            return null;
        return column == 0 ? checked.get(row) : names.get(row);
    }

    @Override
    public final void setValueAt(final Object value, final int row, final int column) {
        if (column == 0 && row >= 0 && row < names.size()) {
            // Any value other than Boolean.TRUE, null included, stores false.
            checked.set(row, Boolean.valueOf(Boolean.TRUE.equals(value)));
            fireCellUpdated(row, column);
            // Runs after the cell event, so the page and the dialog see the new state.
            page.dump();
            dialog.refresh();
        }
    }
}
