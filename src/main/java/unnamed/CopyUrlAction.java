package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.TextAction;

final class CopyUrlAction extends TextAction {

	private HtmlPane pane;

	CopyUrlAction(HtmlPane pane, String name) {
		super(name);
		this.pane = pane;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Copies the URL of the link the menu was opened on; pane.url is null once the pointer has
		// left the link for the menu.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
		  new StringSelection(pane.popupUrl), null);
	}
}
