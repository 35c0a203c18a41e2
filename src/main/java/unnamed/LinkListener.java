package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
 * Opens activated links and shows an anchor's title as the tool tip while the pointer is over it.
 */
final class LinkListener implements HyperlinkListener {
    
    
    private static final HTML.Tag anchorTag = HTML.getTag("a");
    
    /**
     * "title" attribute
     */
    private static final HTML.Attribute titleAttribute = HTML.getAttributeKey("title");


    /**
     * Handler that opens activated links.
     */
    AppConfig handler;
    

    /**
     * Creates new LinkListener instance.
     */
    LinkListener() {
        handler = AppConfig.instance;
    }


    /**
     * Handles a hyperlink event. Activated links are passed to the handler, hovered links
     * show their title attribute as tool tip.
     */
    @Override
    public final void hyperlinkUpdate(HyperlinkEvent event) {
        Object title;
        AttributeSet set;
        // An event with no resolved URL is not opened.
        Object url = event.getURL() != null ? event.getURL().toString() : null;
        Element element;
        HyperlinkEvent.EventType type = event.getEventType();
        
        /**
         * For activated event, let the handler open the URL
         */
        if (type == HyperlinkEvent.EventType.ACTIVATED && url != null) {
            // Opening is deferred to a later event-queue turn, so the editor finishes handling the
            // click first.
            SwingUtilities.invokeLater(new LinkOpener(this, (String) url));
        }
        /**
         * For highlight event, display tool tip, which contains the title attribute
         */
        else if (type == HyperlinkEvent.EventType.ENTERED) {
            element = event.getSourceElement();
            
            if (element != null) {
                set = element.getAttributes();
                
                if (set != null) {
                    // The anchor's own attributes are stored as a nested set under the "a" tag
                    // key.
                    Object anchor = set.getAttribute(anchorTag);
                    if (anchor instanceof AttributeSet) {
                        if ((title = ((AttributeSet) anchor).getAttribute(titleAttribute)) != null) {                    
                            ((JComponent) event.getSource()).setToolTipText(title.toString());
                        }
                    }
                }
            }
        }
        /**
         * For highlight exit, remove tool tip
         */
        else if (type == HyperlinkEvent.EventType.EXITED) {
            ((JComponent) event.getSource()).setToolTipText(null);
        }
    }
}
