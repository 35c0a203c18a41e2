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
		// Copies the hovered link's URL. pane.url is null once the pointer has left the link.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
		  new StringSelection(pane.url), null);
	}
}
