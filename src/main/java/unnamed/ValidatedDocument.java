/*
 * A document that strips text through InputFilter on insert and checks its whole content as an
 * e-mail address.
 */
package unnamed;

import javax.swing.text.BadLocationException;

public final class ValidatedDocument extends TextFilter {

	public ValidatedDocument() {
		new InputFilter();
	}

	@Override
	protected final String filter(String str) {
		return InputFilter.stripInvalidChars(str);
	}

	public final boolean isValid() {
		try {
			// Validates the full text; a BadLocationException from getText counts as invalid.
			return InputFilter.isValidEmail(getText(0, getLength()));
		} catch (BadLocationException badLocationException) {
			return false;
		}
	}
}
