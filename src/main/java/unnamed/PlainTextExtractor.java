package unnamed;

/**
 * plain text
 */
public final class PlainTextExtractor extends TextExtractor {

	public PlainTextExtractor() {
		super(false);
	}

	@Override
	protected final boolean shouldTrimText() {
		return true;
	}

	@Override
	protected final String cleanText(final String htmlText) {
		if(htmlText==null)
			return null;

		final String line = decoder.unescape(htmlText);
		final int length = line.length();
		// are we starting a new word or not
		boolean doSpace = false;
		final StringBuilder sb = new StringBuilder(length);
		for(int i = 0; i<length; i++) {
			final char c;
			if((c = line.charAt(i))=='\u00AD') {
				// do not allow soft hyphen to separate words
				// just discard it
			} else if(c<=' ' || c=='\u00A0') {
				// we have white space so just ignore and set flag to add new word
				doSpace = true;
			} else {
				// we have real char - add space if white space preceded it, then the char
				if(doSpace) {
					// we had white space so add space at word start
					sb.append(' ');
				}
				sb.append(c);
				// we are no longer at start of new word
				doSpace = false;
			}
		}

		// Text made only of white space or soft hyphens yields null, so the caller skips it.
		if(sb.length()>0) {
			return sb.toString();
		} else {
			return null;
		}
	}
}
