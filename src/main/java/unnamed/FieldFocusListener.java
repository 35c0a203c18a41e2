/*
 * Moves focus to a field when the listened component is pressed, optionally toggling a check box
 * first.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class FieldFocusListener extends MouseAdapter {

	private JComponent focusTarget;

	private JCheckBox checkBox = null;

	public FieldFocusListener(JComponent focusTarget) {
		this.focusTarget = focusTarget;
	}

	public FieldFocusListener(JComponent focusTarget, JCheckBox checkBox) {
		this.focusTarget = focusTarget;
		this.checkBox = checkBox;
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {
		if (checkBox != null) {
			checkBox.doClick();

			// With a box but no target, the box simply takes the focus after toggling.
			if (focusTarget == null) {
				checkBox.grabFocus();
				return;
			}

			// When the click left the box unchecked, focus stays on the box; only a checked box
			// passes focus on to the target.
			if (!checkBox.isSelected()) {
				checkBox.grabFocus();
				return;
			}
		}

		// Reached without a check box, this needs a non-null focusTarget.
		focusTarget.grabFocus();
	}
}
