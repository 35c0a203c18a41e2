package unnamed;

import javax.swing.JComponent;

/**
 * Configuration panel for a group of options to be displayed in the main panel.
 */
public abstract class PagePanel extends LeafNode {
	/**
	 * Constructor.
	 * 
	 * @param owner the parent node
	 */
	public PagePanel(final CompositePage owner) {
		super(owner);
	}

	/**
	 * Returns boolean indicator of content existence.
	 * 
	 * @return content existence indicator
	 */
	@Override
	public final boolean hasContent() {
		return panel != null;
	}

	/**
	 * Places the settings into the page's controls.
	 * 
	 * @param config handler configuration
	 */
	protected abstract void loadFromSettings(final Settings2 config);

	/**
	 * Writes the page's controls into the settings.
	 * 
	 * @param config handler configuration
	 */
	protected abstract void saveToSettings(final Settings2 config);

	/**
	 * Handles events automatically dispatched to the panel.
	 * 
	 * @param config handler configuration
	 * @return whether the event generated was processed successfully
	 */
	protected abstract boolean handleInput(final Settings2 config);

	/**
	 * Returns loaded panel component, building it on first use.
	 */
	@Override
	public final JComponent getComponent() {
		// The panel is built once on first request; later calls return the same component.
		if (panel == null) {
			// Create container panel
			panel = new WatermarkPanel(true, this.isExpandedByDefault());

			// Create associated description pane component
			descriptionPane = TextFields.newEditorPane(false, 5, 20);

			// Build panel
			buildPanel();
			// Set after buildPanel, so it overrides anything buildPanel set on the container.
			panel.setOpaque(false);

			// Apply current settings and load texts
			loadFromSettings(helpViewer);
			loadContent();
		}
		return panel;
	}
}
