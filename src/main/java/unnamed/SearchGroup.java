package unnamed;

/**
 * Tree group that holds the search options and highlight pages in that order.
 */
final class SearchGroup extends CompositePage implements Localized {
	SearchGroup(TreeDialog dialogRef) {
		super(dialogRef);
		children = new LeafNode[]{new SearchOptionsPanel(this), new SearchHighlightPanel(this)};
	}

	@Override
	public final Object getHelpTarget() {
		return "search";
	}

	@Override
	public final int getTitleId() {
		return 637;
	}

	@Override
	public final int getTooltipId() {
		return 636;
	}

	@Override
	public final int getLabelKey() {
		return -1;
	}

	@Override
	public final String getLabel() {
		// The label is built from the base directory, the query setting and the host, in that
		// order for message 635.
		String[] args = new String[]{CacheDirs.getBaseDirectory(), CacheDirs.getSetting(Config.queryKey, null), CacheDirs.host};
		return Messages.formatMessageArgs(635, args);
	}
}
