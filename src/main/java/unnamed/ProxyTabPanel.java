package unnamed;

import java.awt.Toolkit;

/**
 * A tab panel that holds two pages.
 */

public class ProxyTabPanel extends ProxyPageContainer {

    /**
     * Constructs the Proxy tab panel.
     *
     * @param owner  the window that hosts this panel.
     */

    public ProxyTabPanel(TreeDialog owner) {
        super(owner);

        // The two images are created and the results discarded; Toolkit.createImage loads lazily,
        // so this does not draw them.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        toolkit.createImage(Icons.images[53]);
        toolkit.createImage(Icons.images[54]);

        // The order of this array sets the order of the pages in the tab.
        children = new LeafNode[] {
            new SurfModePanel(this),
            new CacheArchivePanel(this),
        };
    }

    /**
     * Gets the help target of the page.
     *
     * @return <CODE>null</CODE>.
     */

    @Override
    public final Object getHelpTarget() {
        return null;
    }

    /**
     * Gets whether the given user level matches the tab.
     *
     * @param userLevel  the level to check.
     *
     * @return <CODE>true</CODE> for level 0, <CODE>false</CODE> for others.
     */

    @Override
    public final boolean matches(int userLevel) {
        // The tab is offered only at user level 0.
        return userLevel == 0;
    }

    /**
     * Gets the topic ID of the panel.
     *
     * return the ID of topic title.
     */

    @Override
    public final int getTitleId() {
        return 991;
    }

    /**
     * Gets the topic ID of the panel.
     *
     * return the ID of topic description.
     */

    @Override
    public final int getTooltipId() {
        return 990;
    }

    /**
     * Gets the key of the label.
     *
     * @return <CODE>-1</CODE>.
     *
     * @see #getLabel
     */

    @Override
    public final int getLabelKey() {
        return -1;
    }

    /**
     * Gets the caption of the tab.
     *
     * @return the caption.
     */

    @Override
    public final String getLabel() {
        String caption = Messages.getMessage(989);

        // The suffix message is appended to the base caption only when a version suffix is
        // configured.
        if (AppFeatures.versionSuffix != null) {
            caption = new StringBuilder(100).append(caption)
                .append(Messages.formatMessage(988, AppFeatures.versionSuffix))
                .toString();
        }

        return caption;
    }
}
