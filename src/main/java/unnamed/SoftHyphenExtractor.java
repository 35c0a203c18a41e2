package unnamed;

/**
 * Text extractor that removes soft hyphens
 */
public final class SoftHyphenExtractor extends TextExtractor {

	public SoftHyphenExtractor() {
		super(true);
	}

	@Override
	protected final boolean shouldTrimText() {
		return false;
	}

	@Override
	protected final String cleanText(final String htmlText) {
		if(htmlText==null)
			return null;

		/*
		 * process html entities and remove soft hyphens
		 */
		String line = decoder.unescape(htmlText);
		int softHyphenOffset;
		// Most text has no soft hyphen, and the copy is made only when one is found.
		if((softHyphenOffset = line.indexOf('\u00AD'/*soft hyphen			&#xAD;*/))!=-1) {
			// handle soft hyphen in word
			final int length = line.length();
			final StringBuilder sb2 = new StringBuilder(length);

			// start at 0
			int start = 0;
			do {
				// copy up to the soft hyphen
				sb2.append(line.substring(start, softHyphenOffset));
				// skip soft hyphen
				start = softHyphenOffset + 1;
			} while((softHyphenOffset = line.indexOf('\u00AD'/*soft hyphen			&#xAD;*/, start))!=-1);
			// to end of string
			sb2.append(line.substring(start));
			line = sb2.toString();
		}
		return line;
	}
}
