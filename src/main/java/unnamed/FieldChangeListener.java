/*
 * Calls discard on the target for every document change, whether text is inserted, removed or its
 * attributes change. The event's own details are never read.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FieldChangeListener implements DocumentListener {
    private Logger target;
    
    FieldChangeListener(final Logger target) {
        this.target = target;
    }
    
    @Override
    public final void changedUpdate(final DocumentEvent e) {
        this.target.discard();
    }
    
    @Override
    public final void insertUpdate(final DocumentEvent e) {
        this.target.discard();
    }
    
    @Override
    public final void removeUpdate(final DocumentEvent e) {
        this.target.discard();
    }
}
