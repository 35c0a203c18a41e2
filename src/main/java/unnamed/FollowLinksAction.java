package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the help on the "followingLinks" tab of the set editor.
 */
final class FollowLinksAction implements ActionListener {
    
    
    private CrawlTask owner;
    
    
    FollowLinksAction(CrawlTask owner) {
        this.owner = owner;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.searchFrame.showTab("followingLinks");
    }
}
