/*
 * Splits text on semicolons into a map from trimmed names to trimmed values.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class ParameterParser {

	public static Map parse(final String text) {

		final Map map = new HashMap();
		String line;
		
		final StringTokenizer tokenizer = new StringTokenizer(text, ";");
		
		int pos;
		String s;
		
		while (tokenizer.hasMoreTokens()) {
		
			line = tokenizer.nextToken();

			// A part without '=' or with an empty value maps to null; a repeated name keeps its
			// last value.
			if ((pos = line.indexOf('=')) == -1) {
			
				map.put(line.trim(), null);
				continue;

			}
			
			s = line.substring(pos + 1).trim();
			
			map.put(line.substring(0,  pos).trim(), s.isEmpty() ? null : s);
			
		}

		return map;

	}

}
