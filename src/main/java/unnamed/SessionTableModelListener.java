/*
 * Repaints the owning dialog's whole table whenever a model event names column 3, the session type
 * column; other events are ignored.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class SessionTableModelListener implements TableModelListener {

    private SessionFilterDialog owner;

    SessionTableModelListener(SessionFilterDialog dialog) {
        owner = dialog;
    }

    public final void tableChanged(TableModelEvent event) {
        if (event.getColumn() == 3) {
            owner.table.repaint();
        }
    }
}
