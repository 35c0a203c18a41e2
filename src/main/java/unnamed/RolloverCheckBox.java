package unnamed;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * Check box of the main window's tool bar that shows its rollover icon under the mouse.
 */
final class RolloverCheckBox extends JCheckBox {
	RolloverCheckBox(Action action) {
		super(action);
		setRolloverEnabled(true);
	}
}
