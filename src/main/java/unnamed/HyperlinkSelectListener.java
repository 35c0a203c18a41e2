/*
 * Selects the page's linkOption radio button when a hyperlink in its pane is activated. Entered
 * and exited events change nothing.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkSelectListener implements HyperlinkListener {
    private RegistrationChoicePage page;

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            page.linkOption.setSelected(true);
        }
    }

    HyperlinkSelectListener(RegistrationChoicePage panel) {
        this.page = panel;
    }
}
