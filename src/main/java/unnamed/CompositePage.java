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
				// Every built child gets saveToSettings before each handleInput attempt, so with several
				// children saveToSettings can run more than once per dispatch.
				saveChildrenToSettings(config);
				if (panel.handleInput(config)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes all built children's controls into the settings.
	 * 
	 * @param config handler configuration
	 */
	protected final void saveChildrenToSettings(final Settings2 config) {
		// Children that have not been built are skipped, since saveToSettings may touch their components.
		int i = this.children.length;
		while (i-- > 0) {
			final PagePanel child = (PagePanel) children[i];
			if (child.hasContent()) {
				child.saveToSettings(config);
			}
		}
	}

	/**
	 * Places the settings into all built children's controls.
	 * 
	 * @param config handler configuration
	 */
	protected final void loadChildrenFromSettings(final Settings2 config) {
		// As with saving, only built children get loadFromSettings.
		int i = this.children.length;
		while (i-- > 0) {
			final PagePanel child = (PagePanel) children[i];
			if (child.hasContent()) {
				child.loadFromSettings(config);
			}
		}
	}
}
