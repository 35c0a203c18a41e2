package unnamed;

//
// Analogous to the WildcardRule but for name=value pairs.
// 

public final class WildcardRule2 {
	/**
	 * Parses text like "name=value" into two wildcard patterns, each with flags that say how it
	 * matches.
	 */
	public boolean redundant; //< Covered by another rule of the same condition; painted in blue.
	public String  name;   //< Null is equivalent to "*" or blank.
	public int     nameFlags; //< 1 matches anything, 2 leading wildcard, 4 trailing wildcard.
	public String  value;  //< Null is equivalent to "*" or blank.
	public int     valueFlags; //< Same as nameFlags.
	
	WildcardRule2(String pattern) {
		super();
		
		int index;
		
		redundant = false;
		name = null;
		nameFlags = 1;
		value = null;
		valueFlags = 1;
		
		// No '=' makes the whole text the name and leaves the value matching anything. A leading
		// '=' leaves the name matching anything.
		if ((index = pattern.indexOf('=')) == 0) {
			//
			// An empty name pattern is equivalent to "*".
			// 
			
			name = null;
			nameFlags = 1;
		}
		else {
			// Without '=' the name is not trimmed, while a name cut before '=' is.
			name = index == -1 ? pattern : pattern.substring(0, index).trim();
			if (name.length() == 0 || "*".equals(name)) {
				name = null;
				nameFlags = 1;
			}
			else {
				nameFlags = 0;
				
				StringBuilder builder;
				int length;
				
				builder = new StringBuilder(name);
				// A name that is empty after trimming, such as " =x", was handled above like
				// "*". Example: "*ab*" becomes "ab" with flags 6.
				if (builder.charAt((length = name.length()) - 1) == '*') { builder.deleteCharAt(length - 1); nameFlags = 4; }
				// The trailing star is removed before the leading one, so a lone "**" turns into
				// an empty pattern with flags 6.
				if (builder.charAt(0) == '*') { builder.deleteCharAt(0); nameFlags |= 2; }
				
				name = builder.toString();
			}
		}
		
		if (index == -1) {
			value = null;
			valueFlags = 1;
		}
		else {
			value = pattern.substring(index + 1).trim();
			// The variable index is reused here to hold the value's length.
			if ((index = value.length()) == 0 || "*".equals(value)) {
				value = null;
				valueFlags = 1;
			}
			else {
				StringBuilder builder;
				
				builder = new StringBuilder(value);
				valueFlags = 0;
				if (builder.charAt(index - 1) == '*') { builder.deleteCharAt(index - 1); valueFlags = 4; }
				if (builder.charAt(0) == '*') { builder.deleteCharAt(0); valueFlags |= 2; }
				
				value = builder.toString();
			}
		}
	}

	
	/**
	 * Flags 1 always match; 0 needs equality, 2 a suffix, 4 a prefix and 6 a substring. Any other
	 * flags value never matches.
	 */
	static boolean matches(int flags, String pattern, String entry) {
		//
		// Note that a flags mask of 1 (no operations) always matches.
		// 
		
		if (flags == 1) return true;
		if (entry == null) return false;
		
		switch (flags) {
		case 0: return entry.equals(pattern);
		case 2: return entry.endsWith(pattern);
		case 4: return entry.startsWith(pattern);
		case 6: return entry.indexOf(pattern) != -1 ? true : false;
		}
		return false;
	}
	
	
	
	/**
	 * Writes the pattern back in its typed form, so a null name or value comes out as "*".
	 */
	public final void appendTo(StringBuilder builder) {
		if (name == null) builder.append('*');
		else {
			if ((nameFlags & 2) > 0) builder.append('*');
			builder.append(name);
			if ((nameFlags & 4) > 0) builder.append('*');
		}
		builder.append('=');
		if (value == null) builder.append('*');
		else {
			if ((valueFlags & 2) > 0) builder.append('*');
			builder.append(value);
			if ((valueFlags & 4) > 0) builder.append('*');
		}
	}
	
	@Override
	public final String toString() {

		StringBuilder builder;
		
		builder = new StringBuilder();
		appendTo(builder);
		return builder.toString();
	}
}
