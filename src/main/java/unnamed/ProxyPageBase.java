package unnamed;

import javax.swing.JComponent;

/**
 * A surf-set page in the SurfSetDialog tree: it shows part of a profile, stores its controls into
 * a profile and compares a profile with the dialog's current set.
 */
public abstract class ProxyPageBase extends LeafNode {

    /**
     * Set by isModified; true while the page differs from the current set.
     */
    protected boolean changed = false;
    private final ProxyPageContainer container;

    public ProxyPageBase(final ProxyPageContainer container) {
        super(container);
        // Kept to reach the owner dialog and its current set when the page is built.
        this.container = container;
    }

    /**
     * True only after the panel has been built.
     */
    @Override
    public final boolean hasContent() {
        return panel != null;
    }

    /**
     * Builds the page on first use and shows the dialog's current set in it.
     */
    @Override
    public final JComponent getComponent() {
        if (panel == null) {
            // The panel and description pane must exist before buildPanel runs, and the controls
            // must exist before loadSettings fills them. From here on hasContent is true, so the
            // container's passes reach this page.
            panel = new WatermarkPanel(true, isExpandedByDefault());
            descriptionPane = TextFields.newEditorPane(false, 5, 20);
            buildPanel();
            panel.setOpaque(false);
            // A page built late shows the dialog's current set, not a profile passed to
            // loadProfile before it was built.
            loadSettings(((SurfSetDialog) container.owner).currentSet);
            loadContent();
        }
        return panel;
    }

    /**
     * Whether the page's rows can be selected; the filter pages answer false.
     */
    protected boolean isSelectable() {
        return true;
    }

    /**
     * Stores the page's controls into the profile.
     */
    protected abstract void saveSettings(Profile profile);

    /**
     * Shows the profile in the page's controls.
     */
    protected abstract void loadSettings(Profile profile);

    /**
     * Compares the profile with the dialog's current set, for the values of this page.
     */
    public abstract boolean isModified(Profile profile);
}
