package unnamed;

import java.util.StringTokenizer;

/**
 * <p>Title: UrlRule</p>
 * <p>Description: Extends the base class with wildcard matching of URL options and paths.</p>
 */
public final class UrlRule extends UrlPattern {

	public int type;
	public String pattern;
	// Matching mode: 1 matches everything, bit 2 marks a leading wildcard, bit 4 a trailing wildcard
	public int mode;
	public String key;
	public char valueSeparator;

	public String optionDelimiter;
	
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();


	/**
	 * Constructor
	 * @param pattern The pattern passed to the base class
	 * @param type The type of rule
	 * @param line The rule text to parse
	 */
	public UrlRule(final String pattern, final int type, final String line) {
	
		super(pattern);
	
		// Set before setPath; setup overwrites both fields in every case.
		this.valueSeparator = 0;
		this.optionDelimiter = null;
		
		this.setPath(type, line);
	
	}


	/**
	 * Creates an empty instance of this rule type
	 */
	@Override
	protected final UrlPattern copyInstance() {
	
		// A null line makes setPath produce a match-everything rule of type 2.
		return new UrlRule(null, 2, null);
		
	}


	/**
	 * Sets the path of the pattern
	 * @param type The type of rule
	 * @param text The pattern
	 */
	public final void setPath(final int type, final String text) {
		
		String line = null;
		String optDelim = null;
		
		// Decode percent-encoding of the trimmed text, if any
		if (text != null && !(line = text.trim()).isEmpty()) {
		
			line = StringUtils.decodePercent(line);
			
		}
		else {
		
			line = null;
			
		}
		
		// Match everything if nothing remains or the text is a single wildcard
		if (line == null || line.equals("*")) {
		
			setup(type, 1, null, (char)0, null);
			return;

		}
		
		char valueSep = 0;
		
		int lineLen = line.length();
		
		// Wrap the line in a string builder
		StringBuilder sb = new StringBuilder(lineLen).append(line);
		
		// Parse the line
		switch (type) {
			
			// For option types the first char is the option delimiter and the last is the value
			// separator, e.g. "&sid=" gives delimiter "&", separator '=' and body "sid".
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			
				// Take the leading option delimiter
				optDelim = sb.substring(0, 1);
				
				// Delete first character
				sb.deleteCharAt(0);

				// A single-char line such as "&" leaves an empty body, and '=' is used as the
				// separator.
				if (--lineLen == 0) {
				
					valueSep = '=';
					break;
					
				}
				
				lineLen--;
				
				// Take the trailing value separator
				valueSep = sb.charAt(lineLen);
				
				// Delete last character
				sb.deleteCharAt(lineLen);
	
				break;
				
			default:
			
				break;
					
		}
		
		// Strip the wildcards and set the matching mode accordingly
		int matchMode = 0;
		
		// A body that is only "*" matches everything; otherwise a trailing '*' sets 4 and a
		// leading '*' adds 2, so "*session*" gives mode 6 and body "session".
		if (lineLen == 1 && sb.charAt(0) == '*') {
		
			sb.deleteCharAt(0);
			matchMode = 1;
			
		}
		else {
		
			if (lineLen > 0) {
			
				lineLen--;
				
				if (sb.charAt(lineLen) == '*') {
				
					sb.deleteCharAt(lineLen);
					matchMode = 4;
					
				}
				
			}
			
			// This runs after the trailing '*' is removed, so a body of "**" gets mode 4 and keeps
			// its single remaining '*' as the pattern.
			if (lineLen > 0 && sb.charAt(0) == '*') {
			
				sb.deleteCharAt(0);
				matchMode |= 2;
				
			}
			
		}
		
		this.setup(type, matchMode, sb.toString(), valueSep, optDelim);	

	}
	
	/**
	 * Internal method to setup internal pattern representation
	 * @param type The type of rule
	 * @param mode The matching mode
	 * @param pattern The pattern text
	 * @param valueSep The separator between option name and value
	 * @param optDelim The delimiter between options
	 */
	private void setup(final int type, int mode, final String pattern, char valueSep, String optDelim) {

		String ptn;
		
		// With no pattern, a default separator and delimiter are picked by type: '=' and "&" for
		// types 0 to 3, '=' and ";" for type 6, and none for types 4, 5 and 7.
		if (pattern == null) {
		
			// Nothing to match against, so match everything
			mode = 1;
			ptn = null;
			key = null;
			
			switch (type) {
			
				case 0:
				case 1:
				case 2:
				case 3:
				
					valueSep = '=';
					optDelim = "&";
					break;
					
				case 4:
				case 5:
				case 7:
				
					valueSep = '\0';
					optDelim = null;
					break;
					
				case 6:
				
					valueSep = '=';
					optDelim = ";";
					break;
					
				default:
				
					break;
					
			}
			
		}
		else if ((ptn = pattern.trim()).length() == 0) {
		
			// Empty pattern matches everything
			mode = 1;
			ptn = null;
			key = null;
			
		}
		else {
		
			switch (type) {
			
				case 0:
				case 1:
				case 2:
				case 3:
				case 6:
				
					{
						// The key is lower case, the pattern is percent-encoded without slashes
						final String lower = ptn.toLowerCase();
						key = lower;
						
						final int len = lower.length();
						final StringBuilder sb = new StringBuilder(len);
						char ch;
						
						for (int i = 0; i < len; i++) {
						
							if ((ch = lower.charAt(i)) < 256) {
							
								if (ch >= ' ' && ch <= '~') {
								
									if (ch != '/' && ch != '\\') {
									
										sb.append(ch);
										
									}
									
								}
								else {
								
									// Writes exactly two hex digits, e.g. tab (9) becomes "%09"
									// and 0xE9 becomes "%e9".
									sb.append('%').append(HEX_DIGITS[ch >> 4 & 0xf]).append(HEX_DIGITS[ch & 0xf]);
									
								}
								
							}
							
						}
						
						ptn = sb.toString();
						break;
					}
					
				case 4:
				
					valueSep = '\0';
					optDelim = null;
					key = normalize(ptn, false);
					
					// Anchor the key at a path separator unless it has a leading wildcard
					if ((mode & 2) <= 0) {
					
						key = "/" + key;
						
					}
					
					ptn = normalizePattern(ptn);
					break;
					
				case 5:
				
					valueSep = '\0';
					optDelim = null;
					key = normalize(ptn, false);
					
					// Anchor the key at a path separator unless it has a leading wildcard
					if ((mode & 2) <= 0) {
					
						key = "/" + key;
						
					}
					
					// Close the key with a path separator unless it has a trailing wildcard
					if ((mode & 4) <= 0) {
					
						key = key + "/";
						
					}
					
					ptn = normalizePattern(ptn);
					break;
					
				case 7:
				
					valueSep = '\0';
					optDelim = null;
					ptn = ptn.toLowerCase();
					key = ptn;
					break;
					
				default:
				
					key = null;
					break;
					
			}
			
		}
		
		this.type = type;
		this.mode = mode;
		this.pattern = ptn;
		this.valueSeparator = valueSep;
		this.optionDelimiter = optDelim;
		
	}
	
	/**
	 * Normalizes a pattern: characters from 256 up are dropped, slashes become '/',
	 * upper case ASCII letters become lower case and other non-printable characters are written as hex
	 * @param pattern Pattern to normalize
	 * @return The normalized pattern
	 */
	private static String normalizePattern(final String pattern) {

		final int len = pattern.length();
		
		final StringBuilder sb = new StringBuilder(len);

		
		char ch;
	
		for (int i = 0; i < len; i++) {
		
			// Continue if value falls outside the upper code page range
			if ((ch = pattern.charAt(i)) >= 256) {
			
				continue;
				
			}
			
			// Encode any characters not in the 32-126 range
			if (ch < 32 || ch > 126) {
		
				// No '%' and no padding, so tab becomes "9" and 0xE9 becomes "e9", and the
				// encoding cannot be read back unambiguously.
				sb.append(Integer.toHexString(ch));
				continue;	
				
			}

			switch(ch) {
			
				case '/':
				case '\\':

					sb.append('/');
					continue;
					
				default:

					// Check against A-Z and map to a-z
					if (ch >= 65 && ch <= 90) {
					
						sb.append((char)(ch + 32));
						
					}
					else {
					
						// Append the code value
						sb.append(ch);
					
					}
					
			}
			
		}

		return sb.toString();
		
	}

	/**
	 * Checks whether this rule covers another filter rule, i.e. it is more inclusive
	 * @param filterRule Rule to check
	 * @return Whether this rule covers the given filter rule
	 */
	@Override
	public final boolean covers(final UrlPattern filterRule) {
		
		// Throws ClassCastException if the other rule is not a UrlRule.
		final UrlRule gotRule = (UrlRule)filterRule;
		
		// Check type
		if (this.type != gotRule.type) {

			// A rule of type 2 also covers rules of type 0 and 1
			if (!(this.type == 2 && (gotRule.type == 0 || gotRule.type == 1))) {

				return false;
				
			}
				
		}

		// Parent check against domain
		if (!super.covers(gotRule)) {
		
			return false;
			
		}
		
		// Compare the modes and patterns of both rules
		return matchesComponent(this.mode, this.pattern, gotRule.mode, gotRule.pattern);
		
	}

	/**
	 * Replaces the dot-separated parts of the given string that match the key with the key itself
	 * @param s The string text to match against
	 * @return The rebuilt string, or null if the string does not contain the key
	 */
	public final String extractHost(final String s) {

		// Throws if key is null, e.g. on a match-everything rule; returns null when the key
		// appears nowhere in s.
		if (s.indexOf(key) == -1) {
		
			return null;
			
		}
		
		StringBuilder result = null;
		
		final StringTokenizer tokenizer = new StringTokenizer(s, ".");
		String part;
		
		while (tokenizer.hasMoreTokens()) {
		
			if (result == null) {
			
				result = new StringBuilder();
				
			}
			else {
			
				result.append('.');
				
			}
			
			part = tokenizer.nextToken();
			
			// Mode 1 and unknown modes leave each part unchanged; other modes replace a matching
			// dot-separated part with the key.
			switch(mode) {
				
				case 0:
				
					result.append(part.equals(key) ? key : part);
					break;
				
				case 2:
				
					result.append(part.endsWith(key) ? key : part);
					break;
					
				case 4:
				
					result.append(part.startsWith(key) ? key : part);
					break;

				case 6:
				
					result.append(part.indexOf(key) != -1 ? key : part);
					break;

				default:

					result.append(part);
					break;
					
			}
				
		}
			
		return result.toString();
		
	}

	/**
	 * Removes any matching options found in the given string
	 * @param s The string with the options
	 * @return The string with matching options removed, or null if all options had to be removed
	 */
	public final String removeMatchingOptions(final String s) {

		// Check if we can return unaltered
		if (s.indexOf(optionDelimiter) == -1) {
		
			return s;
			
		}
		
	
		final StringBuilder result = new StringBuilder(s.length());

		final StringTokenizer tokenizer = new StringTokenizer(s, optionDelimiter);
		String optionName;
		String option;
		int posChar;
		
		while (tokenizer.hasMoreTokens()) {
			
			// Get the token
			option = tokenizer.nextToken();
	
			// Test for the value separator
			if ((posChar = option.indexOf(this.valueSeparator)) != -1) {
			
				optionName = option.substring(0, posChar);
				
			}
			else {
			
				optionName = option;
				
			}
			
			// Lowercase option
			optionName = optionName.toLowerCase();
			
			switch (this.mode) {
			
				case 0:
				
					if (!optionName.equals(this.key)) {

						result.append(option).append(this.optionDelimiter);
						
					}
				
					break;
			
				case 2:
				
					if (!optionName.endsWith(this.key)) {
					
						result.append(option).append(this.optionDelimiter);
						
					}
					
					break;
					
				case 4:
				
					if (!optionName.startsWith(this.key)) {
					
						result.append(option).append(this.optionDelimiter);
						
					}
					
					break;

				case 6:
				
					if (optionName.indexOf(this.key) == -1) {
					
						result.append(option).append(this.optionDelimiter);
						
					}
					
					break;

				// Mode 1 keeps nothing, so every option is removed and null is returned.
				default:

					break;
				
			}
			
		}

		final int pos;
		
		if ((pos = result.length()) == 0) {
		
			// Empty parameter string
			return null;
			
		}
		
		// Strip the last delimiter
		result.deleteCharAt(pos - 1);
		
		// Get length
		if (result.length() == 0) {
		
			return null;
			
		}

		return result.toString();

	}

	/**
	 * Removes any matching options found in the given string, without first checking for the option delimiter
	 * If the rule mode is Everything, the method always returns null
	 * @param string The string with the options
	 * @return The string with matching options removed, or null if all options had to be removed
	 */
	public final String removeMatchingOptionsStrict(final String string) {

		// Match-everything removes all options, so null is returned immediately.
		if (this.mode == 1) {
		
			return null;
			
		}

		final String actualString = string;

		final StringBuilder result = new StringBuilder(actualString.length());
		
		// Unlike removeMatchingOptions, there is no early return, so a lone option is still tested
		// and may be removed.
		final StringTokenizer tokenizer = new StringTokenizer(actualString, this.optionDelimiter);
		String optionName;
		String option;
		int posChar;
		
		while (tokenizer.hasMoreTokens()) {
			
			// Get the token
			option = tokenizer.nextToken();
	
			// Test for the value separator
			if ((posChar = option.indexOf(this.valueSeparator)) != -1) {
			
				optionName = option.substring(0, posChar);
				
			}
			else {
			
				optionName = option;
				
			}
			
			// Lowercase option
			optionName = optionName.toLowerCase();
			
			switch (this.mode) {
			
				case 0:

					if (!optionName.equals(this.key)) {

						result.append(option).append(this.optionDelimiter);
						
					}
				
					break;
			
				case 2:
				
					if (!optionName.endsWith(this.key)) {
					
						result.append(option).append(this.optionDelimiter);
						
					}
					
					break;
					
				case 4:
				
					if (!optionName.startsWith(this.key)) {
					
						result.append(option).append(this.optionDelimiter);
						
					}
					
					break;

				case 6:
				
					if (optionName.indexOf(this.key) == -1) {
					
						result.append(option).append(this.optionDelimiter);
						
					}
					
					break;

				default:

					break;
				
			}
			
		}

		final int pos;
		
		if ((pos = result.length()) == 0) {
		
			// Empty parameter string
			return null;
			
		}
		
		// Strip the last delimiter
		result.deleteCharAt(pos - 1);
		
		// Get length
		if (result.length() == 0) {
		
			return null;
			
		}

		return result.toString();

	}
	

	/**
	 * Tests whether the given string contains a match to this rule
	 * @param string The string to test
	 * @return Whether there was a match
	 */
	public final boolean containsMatch(final String string) {

		if (this.mode == 1) {
		
			return true;
			
		}

		// Requires a non-null delimiter, i.e. an option type; it is only skipped here when mode is
		// 1.
		final StringTokenizer tokenizer = new StringTokenizer(string, this.optionDelimiter);
		String optionName;
		String option;
		int posChar;
		
		while (tokenizer.hasMoreTokens()) {
			
			// Get the token
			option = tokenizer.nextToken();
	
			// Test for the value separator
			if ((posChar = option.indexOf(this.valueSeparator)) != -1) {
			
				optionName = option.substring(0, posChar);
				
			}
			else {
			
				optionName = option;
				
			}
			
			// Lowercase option
			optionName = optionName.toLowerCase();
			
			switch (this.mode) {
			
				case 0:
				
					// Check if option name matches the pattern itself
					if (optionName.equals(this.key)) {
					
						return true;
						
					}

					break;
			
				case 2:

					// Check if option has a match against the pattern
					if (optionName.endsWith(this.key)) {

						return true;
						
					}

					break;
					
				case 4:
				
					// Check if option has a match against the pattern
					if (optionName.startsWith(this.key)) {

						return true;
						
					}

					break;

				case 6:
				
					// Check if option has a match against the pattern
					if (optionName.indexOf(this.key) != -1) {

						return true;
						
					}

					break;

				default:

					break;
				
			}
			
		}

		return false;
			
	}	

	/**
	 * Returns a textual representation of this rule in rule syntax
	 */
	public final String toPattern() {
		
		StringBuilder sb = new StringBuilder();
		
		switch (this.type) {
		
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			
				// Append the option delimiter
				sb.append(this.optionDelimiter);
				
				break;
				
			default:
			
				break;

		}
		
		if (this.mode == 1) {
		
			sb.append('*');
			
		}
		else {
		
			// Check if we need leading wildcard
			if ((this.mode & 2) > 0) {
			
				sb.append('*');
	
			}

			// Append the pattern
			sb.append(this.pattern);
				
			// Check if we need trailing wildcard
			if ((this.mode & 4) > 0) {
			
				sb.append('*');
	
			}
			
		}
		
		// Now append the postfix
		switch (this.type) {
		
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			
				// Append the value separator
				sb.append(this.valueSeparator);
				
				break;
				
			default:
			
				break;

		}

		return sb.toString();
		
	}

	/**
	 * Returns whether this pattern is exact
	 * @return Always true
	 */
	@Override
	public final boolean isExact() {
	
		// Always exact, so RuleRegistry.removeRedundant keeps every UrlRule.
		return true;
			
	}

	/**
	 * Returns a string representation of this rule
	 * @return A readable string representation of this rule
	 */
	@Override
	public final String toString() {
	
		// Prefixed by the base pattern text and the type, so removeRedundant only treats rules as
		// duplicates when all three are equal.
		return (this.hasContent() ? this.getPatternText() : "") + type + this.toPattern();
		
	}

}
