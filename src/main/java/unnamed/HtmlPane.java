package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;

/**
 * A decorator of the standard Swing JTextPane class. Use this whenever you want
 * to display HTML content using the JTextPane class. It takes care of setting
 * the correct content type and style. Clicking a link opens it.
 */
public final class HtmlPane extends JTextPane {

	/**
	 * URL of the link under the pointer, or null after it is left. The open action reads it;
	 * the popup menu takes it as popupUrl when it opens.
	 */
	String url = null;

	/** URL of the link that the popup menu was opened on, or null; the copy action copies it. */
	String popupUrl = null;

	/** The popup menu offering to copy the hyperlink's URL */
	JPopupMenu popupMenu;

	private JMenuItem copyUrlItem;

	static {
		// makes sure TextFields is initialized before any pane is built
		TextFields helper = TextFields.instance;
	}

	/**
	 * hoverMode goes to LinkListener2: -1 shows the URL, 0 or more is a message key, and below -1
	 * shows no tooltip. Only this constructor adds link handling and the copy popup.
	 */
	public HtmlPane(int hoverMode) {
		this();
		addHyperlinkListener(new LinkListener2(this, hoverMode));
		copyUrlItem = new JMenuItem(new CopyUrlAction(this, "copyUrl"));
		copyUrlItem.setText(Messages.getMessage(57));
		copyUrlItem.setIcon(null);
		popupMenu = new JPopupMenu();
		popupMenu.add(copyUrlItem);
		addMouseListener(new PopupMouseListener2(this));
	}

	public HtmlPane() {
		setOpaque(false);
		setContentType("text/html");
		setBorder(BorderFactory.createEmptyBorder());
		setEditable(false);
		TextFields.applyHtmlStyles(this);
		// Lets Enter in the pane trigger the window's default button.
		addKeyListener(new EnterKeyListener(this));
	}
}
