package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Brings the "followingLinks" card to the front of the tabs.
 */
final class FollowLinksAction implements ActionListener {
    
    
    private CrawlTask owner;
    
    
    FollowLinksAction(CrawlTask owner) {
        this.owner = owner;
    }

    
    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.tabs.showCard("followingLinks");
    }
}
