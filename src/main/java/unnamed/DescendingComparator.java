package unnamed;

/**
 * Compares two request conditions by action, host, path and then the remaining fields
 */
final class DescendingComparator extends AbstractRowComparator {

	/**
	 * Compares two request conditions in descending order
	 * 
	 * @param o1  The top request
	 * @param o2  The bottom request
	 * @return the comparison
	 */
	@Override
	public final int compare(UrlPattern o1, UrlPattern o2) {
		RequestCondition h1 = (RequestCondition) o1;
		RequestCondition h2 = (RequestCondition) o2;

		// Compare actions
		int i = h2.action - h1.action;
		if (i != 0)  {
			return i;
		}

	    // Compare hosts
		i = compareHosts(h2, h1);
		if (i != 0)  {
			return i;
		}

	    // Compare paths
		i = compareStrings(h2.path, h1.path);
		if (i != 0)  {
			return i;
		}
		// The operands stay swapped in the fallback, so the whole order is reversed and not just
		// the first keys.
		return compareFileNames(h2, h1);
	}

}
