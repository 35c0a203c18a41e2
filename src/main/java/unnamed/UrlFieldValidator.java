/*
 * Enables the add button only when every parsed line is an http, https or ftp URL, optionally
 * prefixed with +. The text after :// must be longer than four characters and hold a dot past its
 * first character. Otherwise message 275 becomes the error.
 */
package unnamed;

import javax.swing.text.JTextComponent;

final class UrlFieldValidator extends FieldValidator {

	private SearchFrame owner;

	UrlFieldValidator(SearchFrame owner, JTextComponent field) {
		super(owner, field, 0);
		this.owner = owner;
	}

	@Override
	public final void validate() {
		String[] urls;
		String url;
		String host;
		boolean enableAddButton;
		int index;

		if ((urls = SearchFrame.parseUrlLines(field)) == null) enableAddButton = false;
		else {
			// Lines are checked from last to first, and the loop stops at the first rejected line.
			for (enableAddButton = true, index = urls.length; enableAddButton && index-- > 0;) {
				url = urls[index];
				if ("http://www.".startsWith(url) || !url.startsWith("http://") && !url.startsWith("ftp://") && !url.startsWith("https://") && !url.startsWith("+http://") && !url.startsWith("+ftp://") && !url.startsWith("+https://")) enableAddButton = false;
				else if ((host = url.substring(url.indexOf("://") + 3)).length() <= 4 || host.indexOf('.', 1) == -1) enableAddButton = false;
			}
		}
		SearchFrame.setFieldEnabled(this.owner.addButton, enableAddButton);
		errorText = enableAddButton ? null : Messages.getMessage(275);
		updateValidity();
	}
}
