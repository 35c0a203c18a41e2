package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * For a label of a set editor: pressing it focuses its field (toggling its check box first, where
 * it has one), and hovering over it shows the label's help text.
 */
final class HoverListener extends FieldFocusListener {

	private SearchFrame owner;

	/**
	 * Without a check box, pressing the label only focuses its field.
	 */
	HoverListener(SearchFrame owner, JComponent focusTarget) {
		super(focusTarget);
		this.owner = owner;
	}

	HoverListener(SearchFrame owner, JComponent focusTarget, JCheckBox checkBox) {
		super(focusTarget, checkBox);
		this.owner = owner;
	}

	@Override
	public final void mouseEntered(MouseEvent mouseEvent) {
		// Only hovering is handled here; pressing stays with FieldFocusListener.
		owner.refreshHelp((Component) mouseEvent.getSource());
	}
}
