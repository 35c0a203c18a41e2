/*
 * When the watched component loses focus permanently while the dialog's table is editing, the edit
 * is committed and the editor removed. Temporary focus loss leaves the edit open.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SessionFocusListener implements FocusListener {

    private SessionFilterDialog owner;

    SessionFocusListener(SessionFilterDialog dialog) {
        owner = dialog;
    }

    public final void focusLost(FocusEvent event) {
        if (!event.isTemporary() && owner.table.isEditing()) {
            owner.table.getCellEditor().stopCellEditing();
            owner.table.removeEditor();
        }
    }

    public final void focusGained(FocusEvent event) {
    }
}
