package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens activated hyperlinks and shows the link as tooltip while the mouse
 * is over it.
 */
final class HyperlinkOpener implements HyperlinkListener
{
    /** Called when a hypertext link is updated. */
    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e)
    {
        JComponent source = (JComponent) e.getSource( );

        // getURL is null for links that cannot form a URL; those are left alone.
        if(e.getURL( ) == null)
            return;
        String descrip = e.getURL( ).toString( );
        HyperlinkEvent.EventType eventType = e.getEventType( );

        // Opening is deferred to a later event so the listener returns before the link is handled.
        if(HyperlinkEvent.EventType.ACTIVATED == eventType)
            SwingUtilities.invokeLater(new StatusTask(descrip));
        else if(HyperlinkEvent.EventType.ENTERED == eventType)
            source.setToolTipText(descrip);
        else if(HyperlinkEvent.EventType.EXITED == eventType)
            source.setToolTipText(null);
    }
}
