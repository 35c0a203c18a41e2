package unnamed;

/**
 * Page for a group of options which actually is a page, not just folder content.
 */
public abstract class CompositePage extends GroupNode {
	/**
	 * Constructor.
	 * 
	 * @param owner the parent node
	 */
	public CompositePage(final TreeDialog owner) {
		super(owner);
	}

	/**
	 * Checks if panel has content.
	 * 
	 * @return <code>true</code> if it has, <code>false</code> otherwise
	 */
	@Override
	public final boolean hasContent() {
		// True only after the panel has been built.
		return panel != null;
	}

	/**
	 * Dispatches event to appropriate sub-panel.
	 * 
	 * @param config handler configuration
	 * @return success indicator
	 */
	public final boolean dispatchEvent(final Settings2 config) {
		// Children are visited in reverse order; dispatch stops at the first child that handles
		// the input.
		int i = children.length;
		while (i-- > 0) {
			final PagePanel panel = (PagePanel) children[i];
			if (panel.hasContent()) {
				// Every built child gets onEnter before each handleInput attempt, so with several
				// children onEnter can run more than once per dispatch.
				notifyChildrenEnter(config);
				if (panel.handleInput(config)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Enters all children nodes.
	 * 
	 * @param config handler configuration
	 */
	protected final void notifyChildrenEnter(final Settings2 config) {
		// Children that have not been built are skipped, since onEnter may touch their components.
		int i = this.children.length;
		while (i-- > 0) {
			final PagePanel child = (PagePanel) children[i];
			if (child.hasContent()) {
				child.onEnter(config);
			}
		}
	}

	/**
	 * Exits all children nodes.
	 * 
	 * @param config handler configuration
	 */
	protected final void notifyChildrenExit(final Settings2 config) {
		// As with entering, only built children get onExit.
		int i = this.children.length;
		while (i-- > 0) {
			final PagePanel child = (PagePanel) children[i];
			if (child.hasContent()) {
				child.onExit(config);
			}
		}
	}
}
