package unnamed;

/**
 * <p>Title: OtherFilterList</p>
 * <p>Description: Maintains further filter rule lists, referenced by a keyword, as a singleton instance.</p>
 */
public final class OtherFilterList extends RuleRegistry {

	/**
	 * Singleton instance of the OtherFilterList class
	 */
	public final static OtherFilterList INSTANCE = new OtherFilterList();


	/**
	 * Private constructor
	 * Prevents instantiation of this class
	 */
	private OtherFilterList() {

	}

}
