/*
 * Checks the expression field. Blank text gives message 226; otherwise the expanded text becomes
 * the tooltip, and the info pane shows the work folder with it.
 */
package unnamed;

import javax.swing.text.JTextComponent;

final class ExpressionFieldValidator extends FieldValidator {

	private SearchFrame owner;

	ExpressionFieldValidator(SearchFrame owner, JTextComponent field) {
		super(owner, field, 1);
		this.owner = owner;
	}

	@Override
	public final void validate() {
		String expression;

		expression = field.getText();
		try {
			if ((expression = expression.trim()).isEmpty()) errorText = Messages.getMessage(226);
			else {
				// Any exception from expansion is caught below and reported with message 251. The
				// info pane then shows the trimmed text without expansion.
				expression = owner.expandTemplate(expression);
				errorText = null;
			}
		}
		catch (Exception error) { errorText = Messages.getMessage(251); }
		defaultTooltip = errorText == null ? expression : null;
		owner.infoPane.setText(Messages.formatMessageArgs(owner.selectedEntry instanceof MirrorSettings ? 228 : 227, new String[] {SearchFrame.config.workDir.getPath(), expression}));
		updateValidity();
	}
}
