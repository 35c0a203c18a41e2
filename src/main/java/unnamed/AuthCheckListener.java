/*
 * Relays each action on the AuthPanel check box to its owner. The fields are enabled or disabled
 * first, then discard recomputes validity.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AuthCheckListener implements ActionListener {
    private AuthPanel owner;
    
    AuthCheckListener(final AuthPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        owner.updateEnabledState();
        owner.discard();
    }
}
