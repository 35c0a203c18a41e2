package unnamed;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A TableModel implementation that simplifies the firing of TableModel
 * events.
 */
public abstract class EventTableModel implements TableModel {

    /**
     * Raw list of TableModelListener; transient so listeners are never serialized with the model.
     */
    private transient ArrayList listeners = new ArrayList();

    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies all listeners that a single cell in the table has become
     * invalidated.
     *
     * @param row The index of the row which contains the cell.
     * @param column The index of the column which contains the cell.
     */
    public final void fireCellUpdated(int row, int column) {
        // The same row is passed as first and last so the event covers exactly one cell.
        fireEvent(new TableModelEvent(this, row, row, column));
    }

    /**
     * Notifies all listeners that the data in the table has become
     * invalidated.
     */
    public final void fireDataChanged() {
        fireEvent(new TableModelEvent(this));
    }

    /**
     * Notifies all listeners that a range of rows have been deleted.
     *
     * @param firstRow The index of the first row deleted.
     * @param lastRow The index of the last row deleted.
     */
    public final void fireRowsDeleted(int firstRow, int lastRow) {
        // Column -1 is TableModelEvent.ALL_COLUMNS, so the event covers whole rows.
        fireEvent(new TableModelEvent(this, firstRow, lastRow, -1,
                TableModelEvent.DELETE));
    }

    /**
     * Notifies all listeners that a range of rows have been inserted.
     *
     * @param firstRow The index of the first row inserted.
     * @param lastRow The index of the last row inserted.
     */
    public final void fireRowsInserted(int firstRow, int lastRow) {
        fireEvent(new TableModelEvent(this, firstRow, lastRow, -1,
                TableModelEvent.INSERT));
    }

    /**
     * Listeners are called from the last added to the first, so a listener that removes itself
     * during the call does not shift the ones still to be called.
     */
    private void fireEvent(TableModelEvent event) {
        for (int i = listeners.size(); i-- > 0;) {
            ((TableModelListener)listeners.get(i)).tableChanged(event);
        }
    }
}
