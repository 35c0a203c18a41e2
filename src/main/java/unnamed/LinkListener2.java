package unnamed;

import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A decorator of the standard Swing Hyperlink listener that takes care of
 * dynamic tool tips and opening a link whenever a hyperlink was clicked.
 */
final class LinkListener2 implements HyperlinkListener {

	/** The associated HTML pane */
	final HtmlPane owner;

	/** Flag indicating whether activated links are opened */
	private boolean activateEnabled;

	/**
	 * The message key whose corresponding tooltip should be displayed when the
	 * user hovers the corresponding link. If the value is <code>-1</code> it
	 * shows the link's URL instead. Values below <code>-1</code> disable the
	 * feature.
	 */
	private int hoverMode;

	/**
	 * Decorates the provided HTML pane for hyperlink support.
	 * 
	 * @param owner the HTML pane to be decorated
	 * @param hoverMode hover mode value
	 */
	LinkListener2(HtmlPane owner, int hoverMode) {
		this.owner = owner;
		this.activateEnabled = true;
		this.hoverMode = hoverMode;
	}

	/**
	 * Handles mouse events hovering or clicking the corresponding hyperlink. If
	 * the mouse pointer is hovering the link it shows the corresponding tool
	 * tip text. If the link is clicked it opens the URL.
	 *  
	 * @param event the hyperlink event
	 */
	@Override
	public final void hyperlinkUpdate(HyperlinkEvent event) {
		HyperlinkEvent.EventType eventType = event.getEventType();
		URL url;
		
		// Events without a URL skip straight to the EXITED handling below.
		if ((url = event.getURL()) != null) {
			owner.url = url.toString();

			if (PlatformFlags.isMac &&
				owner.url.length() > 8 &&
				owner.url.startsWith("file:/") &&
				owner.url.charAt(6) != '/' &&
				owner.url.charAt(7) != '/'
			) {
				owner.url = new StringBuilder("file:///").append(owner.url.substring(6)).toString();				
			}
			
			// Opening is queued on the event dispatch thread. The task reads owner.url when it
			// runs, not now.
			if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
				if (activateEnabled) {
					SwingUtilities.invokeLater(new LinkOpenTask(this));
				}
				
				return;
			} else if (eventType == HyperlinkEvent.EventType.ENTERED) {
				if (hoverMode >= -1) {
					owner.setToolTipText(hoverMode == -1 ? owner.url : Messages.getMessage(hoverMode));
				}
				
				return;
			}
		}
		
		// Clears the URL even when tooltips are off, so copy and open do not use a link that was
		// left.
		if (eventType == HyperlinkEvent.EventType.EXITED) {
			owner.url = null;
			
			if (hoverMode >= -1) {
				owner.setToolTipText(null);				
			}
		}		
	}
}
