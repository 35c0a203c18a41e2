/*
 * A plain document that passes all inserted text through a subclass filter before storing it.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public abstract class TextFilter extends PlainDocument {

	public TextFilter() {}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		// A filter returning null, as for an empty result, leaves the document unchanged.
		if ((str = filter(str)) != null) {
			super.insertString(offset, str, attr);
		}
	}

	protected abstract String filter(String str);
}
