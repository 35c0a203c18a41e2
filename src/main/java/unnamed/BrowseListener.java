/*
 * Handles the options page's button by calling navigate with the value 32 on that page's owner
 * navigator, each time the button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseListener implements ActionListener {
    private OptionsPage page;
    
    BrowseListener(final OptionsPage page) {
        this.page = page;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.page.owner.navigator.navigate(32);
    }
}
