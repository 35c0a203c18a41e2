/*
 * Returns the words of a lower-cased text one at a time: nextWord resumes at the stored position
 * and collects letters, digits, currency signs and apostrophes until a separator ends a token that
 * holds a letter or digit. setText, called directly or through the constructor, must come before
 * nextWord.
 */
package unnamed;

/**
 * Splits a string into lower-case tokens of letters, digits and currency signs,
 * counting letters and digit/currency characters per token. Handles Latin,
 * Cyrillic and accented letters; strips apostrophes, the l'/d' prefixes and the
 * 's suffix.
 */
public final class WordTokenizer {
	private String text;
	/**
	 * Index of the next character to read, kept between nextWord calls.
	 */
	private int position;
	private int length;

	public WordTokenizer() {
	}

	WordTokenizer(String text) {
		this.setText(text);
	}

	public final void setText(String text) {
		this.text = text.toLowerCase();
		this.length = this.text.length();
		this.position = 0;
	}

	/**
	 * Returns the token with its letter count and its digit/currency count, with a letter count of
	 * 0 for a pure number, or null once the text is used up. The outer loop starts over when
	 * trimming apostrophes leaves nothing.
	 */
	protected final TimedEntry nextWord() {
		int i;
		for (;;) {
			int wordLen = 0;
			int numLen = 0;
			boolean hasApostrophe = false;
			StringBuilder token = new StringBuilder();
			for (; position < length; position++) {
				char c;
				if ((c = text.charAt(position)) >= 0x61 && c <= 0x7a) {
					token.append(c);
					wordLen++;
				} else if (c >= 0x400 && c <= 0x4ff) {
					if ((c >= 0x430 && c <= 0x44f) || (c >= 0x450 && c <= 0x45f)) {
						token.append(c);
						wordLen++;
					} else if (c == 0x4c0 || c == 0x4cf) {
						token.append((char) 0x4c0);
						wordLen++;
					} else if ((c >= 0x460 && c <= 0x481) || (c >= 0x48a && c <= 0x4bf)
							|| (c >= 0x4d0 && c <= 0x4ff)) {
						token.append(c);
						wordLen++;
					} else if (c >= 0x4c1 && c <= 0x4ce) {
						token.append(c);
						wordLen++;
					}
				} else if (("äëïöüÿáćéíóúýàèìòùâĉêîôûăĕčďěãñõåċė"
						+ "æ\u0339çøđþąęāēīß").indexOf(c) != -1) {
					token.append(c);
					wordLen++;
				} else if ("€$¢£¥".indexOf(c) != -1) {
					token.append(c);
					numLen++;
				} else if (c >= 0x30 && c <= 0x39) {
					token.append(c);
					numLen++;
				} else if (c == 0x27 || c == 0xfffd || c == 0x60) {
					token.append((char) 0x27);
					hasApostrophe = true;
				} else {
					char prevC;
					char nextC;
					// A '.' or ',' between two digits stays in a number: "1,50" gives one token
					// with a digit count of 3.
					if (numLen > 0 && (c == 0x2e || c == 0x2c) && position < length - 1
							&& (prevC = text.charAt(position - 1)) >= 0x30
							&& prevC <= 0x39 && (nextC = text.charAt(position + 1)) >= 0x30
							&& nextC <= 0x39) {
						token.append(c);
					} else if (wordLen > 0 || numLen > 0) {
						// The separator is not consumed here; the next call meets it with nothing
						// collected and passes over it.
						break;
					} else if (hasApostrophe) {
						wordLen = numLen = 0;
						token.setLength(0);
						hasApostrophe = false;
					}
				}
			}
			if (wordLen > 0) {
				if (hasApostrophe) {
					int idx;
					while (token.charAt(0) == 0x27) {
						token.deleteCharAt(0);
					}
					idx = token.length() - 1;
					while (token.charAt(idx) == 0x27) {
						token.deleteCharAt(idx);
						idx--;
					}
					String str = token.toString();
					// "l'eau" becomes "eau", and the letter count drops from 4 to 3.
					if (str.startsWith("l'") || str.startsWith("d'")) {
						token.delete(0, 2);
						str = token.toString();
						wordLen--;
					}
					i = token.length() - 1;
					// "john's" becomes "john", and the 's is taken off the letter count.
					if (str.endsWith("'s")) {
						token.delete(i - 1, i + 1);
						i -= 2;
						wordLen--;
					}
					while (i > 0 && token.charAt(0) == 0x27) {
						token.deleteCharAt(0);
						i--;
					}
					while (i >= 0 && token.charAt(i) == 0x27) {
						token.deleteCharAt(i);
						i--;
					}
					if (token.length() == 0) {
						// Trimming emptied the token, so scanning goes on from the current
						// position.
						continue;
					}
				}
				return new TimedEntry(token.toString(), wordLen, numLen);
			} else if (numLen > 0) {
				return new TimedEntry(token.toString(), 0, numLen);
			} else {
				return null;
			}
		}
	}
}
