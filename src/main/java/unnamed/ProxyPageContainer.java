package unnamed;

/**
 * A group of surf-set pages in the SurfSetDialog tree. It passes a profile down to the pages that
 * have been built: applyProfile stores their controls into it, loadProfile shows it in them, and
 * hasChanges tells whether any of them differs from the dialog's current set.
 */
public abstract class ProxyPageContainer extends GroupNode {

    public ProxyPageContainer(final TreeDialog owner) {
        super(owner);
    }

    /**
     * True only after the panel has been built.
     */
    @Override
    public boolean hasContent() {
        return panel != null;
    }

    /**
     * Stores the controls of every built page into the profile.
     */
    public final void applyProfile(final Profile profile) {
        // Every child must be a ProxyPageBase, or the cast fails. A page never built is skipped,
        // so its values in the profile stay as they were.
        int i = children.length;
        while (i-- > 0) {
            final ProxyPageBase page = (ProxyPageBase) children[i];
            if (page.hasContent())
                page.saveSettings(profile);
        }
    }

    /**
     * Shows the profile in every built page; pages built later read the current set themselves.
     */
    public final void loadProfile(final Profile profile) {
        int i = children.length;
        while (i-- > 0) {
            final ProxyPageBase page = (ProxyPageBase) children[i];
            if (page.hasContent())
                page.loadSettings(profile);
        }
    }

    /**
     * Stores the built pages into the profile and marks each page whose values differ from the
     * current set.
     * 
     * @return true when at least one page differs
     */
    public final boolean hasChanges(final Profile profile) {
        boolean changes = false;
        int i = children.length;
        while (i-- > 0) {
            final ProxyPageBase page = (ProxyPageBase) children[i];
            if (page.hasContent()) {
                // The page's values go into the profile first, so isModified compares the controls
                // as they stand now.
                page.saveSettings(profile);
                final boolean modified = page.isModified(profile);
                // Every built page is marked, even after an earlier one already differed; the loop
                // never stops at the first change.
                page.setActive(modified);
                if (modified)
                    changes = true;
            }
        }
        // False also when no page has been built.
        return changes;
    }
}
