package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Table model over a list of rules (UrlPattern rows) that can be sorted by column and, when built
 * with editing allowed, edited in place.
 */
public abstract class EditableTableModel extends RowListModel {

    private final boolean allowEditing;

    public EditableTableModel(final boolean allowEditing) {
        // Starts with no rows; setRows fills it later.
        super(new ArrayList());
        this.allowEditing = allowEditing;
    }

    /**
     * Sorts the rows by the given column.
     */
    public abstract void sortByColumn(int column, boolean ascending);

    /**
     * Shows the given rules; null shows none.
     */
    public final void setRows(final UrlPattern[] rules) {
        // The array is copied into an ArrayList because Arrays.asList is fixed-size and rows are
        // inserted later; the caller's array is also left untouched.
        setRows(rules == null ? new ArrayList() : new ArrayList(Arrays.asList(rules)));
    }

    /**
     * Sorts the rows with the comparator; a null comparator leaves them as they are.
     */
    protected final void sortRows(final AbstractRowComparator comparator) {
        // Fewer than two rows are already in order, so no change event is fired for them.
        if (rows != null && comparator != null && rows.size() > 1) {
            Collections.sort((List<UrlPattern>) rows, comparator::compare);
            fireDataChanged();
        }
    }

    @Override
    public Class getColumnClass(final int column) {
        return Object.class;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        // Every cell follows the one switch given at construction.
        return allowEditing;
    }
}
