/*
 * Tree group node holding two search pages, SearchOptionsPanel then SearchHighlightPanel, whose
 * getParent returns the OptionsRootNode given at construction; getLabel formats message 635 with
 * the working directory path, the search documentation URL and helpViewer.domain.
 */
package unnamed;

import javax.swing.tree.TreeNode;

final class SearchGroup extends CompositePage implements Localized {
	private OptionsRootNode parentNode;

	SearchGroup(OptionsRootNode parent, TreeDialog dialogRef) {
		super(dialogRef);
		parentNode = parent;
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
		String[] args = new String[]{helpViewer.workDir.getPath(), helpViewer.resolveDocumentationUrl(Config.SEARCH, null), helpViewer.domain};
		return Messages.formatMessageArgs(635, args);
	}

	@Override
	public final TreeNode getParent() {
		return parentNode;
	}
}
