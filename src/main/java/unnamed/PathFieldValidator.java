/*
 * Checks the custom archive path as typed: the base path label plus the date-expanded pattern must
 * resolve to something that is not a file and does not lie under the cache directory shown in
 * dirPathLabel.
 */
package unnamed;

import java.io.File;

import javax.swing.text.JTextComponent;

final class PathFieldValidator extends FieldValidator {
	private UpdateConfigPanel owner;

	PathFieldValidator(UpdateConfigPanel owner, JTextComponent subPathField) {
		super(owner, subPathField, 1);
		this.owner = owner;
	}

	@Override
	public final void validate() {
		String part2;
		part2 = field.getText();
		try{
			if((part2 = part2.trim()).isEmpty()){
				errorText = Messages.getMessage(250);
			}
			else{
				// part2 is reassigned to the joined path here, so a valid result shows the
				// resolved path rather than the raw pattern in the tooltip and info pane.
				File dir = new File(part2 = (owner.basePathLabel.getText().trim() + UpdateConfigPanel.expandDatePattern(part2))).getCanonicalFile();
				if(dir == null || dir.isFile()){
					errorText = Messages.getMessage(249);
				}
				else {
					String part1 = owner.dirPathLabel.getText().trim();
					String dirString = dir.toString();
					if(dirString.startsWith(part1)){
						errorText = Messages.getMessage(248);
					}
					else{
						errorText = null;
					}
				}
			}
		}
		catch (Exception ignore) {
			// Any failure while resolving, such as getCanonicalFile throwing, yields this message.
			errorText = Messages.getMessage(251);
		}
		defaultTooltip = errorText == null ? part2 : null;
		owner.infoPane.setText(Messages.formatMessage(253, errorText == null ? part2 : errorText));
		updateValidity();
	}
}
