/*
 * Holds one filter entry made of host, path suffix, path prefix and parameter map, which can be
 * written out as text and sorted.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class FilterEntry implements Comparable {

	String host;
	public String suffix;
	public String prefix;
	public Map params;


	public FilterEntry(final String host, final String suffix, final String prefix, final Map params) {
	
		this.host = host;
		this.suffix = suffix;
		this.prefix = prefix;
		this.params = params;
		
	}

	public final void appendTo(final StringBuilder sb) {
	
		// Writes the suffix before the prefix, then each map entry followed by a space, and ends
		// with a newline.
		sb.append(suffix).append(prefix).append(' ');
		
		Iterator iterator = params.entrySet().iterator();
		Map.Entry entry;
		
		while (iterator.hasNext()) {
		
			entry = (Map.Entry)iterator.next();
			
			sb.append(entry).append(' ');

		}
		
		sb.append('\n');

	}

	protected final void appendParams(final StringBuilder sb) {
	
		Iterator iterator = params.entrySet().iterator();
		Map.Entry entry;
		
		// Every parameter, the last included, gets the delimiter, so non-empty output ends with ";
		// ".
		final String delimiter = "; ";
		
		while (iterator.hasNext()) {
		
			entry = (Map.Entry)iterator.next();
			
			sb.append(entry).append(delimiter);

		}

	}

	@Override
	public final String toString() {
	
		return null;
	
	}
	
	@Override
	public final int compareTo(final Object object) {
	
		final FilterEntry entry = (FilterEntry)object;
		
		int result;
		// Compares the other entry against this one, so entries sort in descending order by host,
		// then suffix, then prefix.
		if ((result = entry.host.compareTo(this.host)) != 0) {
			
			return result;
			
		}

		if ((result = entry.suffix.compareTo(this.suffix)) != 0) {
			
			return result;
			
		}
		
		return entry.prefix.compareTo(this.prefix);
	
	}
	

}
