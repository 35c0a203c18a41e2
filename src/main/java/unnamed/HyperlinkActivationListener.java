/*
 * Listens to hyperlinks in a ModeChoicePanel pane. Only ACTIVATED events, not hover entry or exit,
 * make the panel owner's navigator navigate with 6.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkActivationListener implements HyperlinkListener {
    private ModeChoicePanel owner;
    
    HyperlinkActivationListener(final ModeChoicePanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void hyperlinkUpdate(final HyperlinkEvent hyperlinkEvent) {
        if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            owner.owner.navigator.navigate(6);
        }
    }
}
