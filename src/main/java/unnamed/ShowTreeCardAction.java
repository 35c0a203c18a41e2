/*
 * Switches the card panel to the "tree" card and records 0 in the owner's settings.y, the
 * counterpart of ShowListCardAction, which stores 1.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class ShowTreeCardAction implements ActionListener {
    
    
    private JPanel panel;
    private ItemDetailFrame owner;
    
    
    ShowTreeCardAction(ItemDetailFrame owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        ((CardLayout) panel.getLayout()).show(panel, "tree");
        owner.settings.y = 0;
    }
}
