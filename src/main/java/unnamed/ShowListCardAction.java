/*
 * Switches the owner's card panel to the card named "list" and records 1 in the owner's
 * settings.y; ShowTreeCardAction sets it back to 0.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class ShowListCardAction implements ActionListener {
    
    
    private JPanel panel;
    private ItemDetailFrame owner;
    
    
    ShowListCardAction(ItemDetailFrame owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        ((CardLayout) panel.getLayout()).show(panel, "list");
        owner.settings.y = 1;
    }
}
