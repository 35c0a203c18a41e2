package unnamed;

/**
 * Compares two request conditions by action, host, path and then the remaining fields
 */
final class AscendingComparator extends AbstractRowComparator {

	/**
	 * Compares two request conditions in ascending order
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
		int i = h1.action - h2.action;
		if (i != 0)  {
			return i;
		}

	    // Compare hosts
		i = compareHosts(h1, h2);
		if (i != 0)  {
			return i;
		}

	    // Compare paths
		i = compareStrings(h1.path, h2.path);
		if (i != 0)  {
			return i;
		}
		return compareFileNames(h1, h2);
	}

}
