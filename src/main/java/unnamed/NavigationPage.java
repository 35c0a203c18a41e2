/*
 * Groups four child pages under an OptionsRootNode as a composite node in the options tree. The
 * children are created in a fixed order, each with this node as its owner. The label text is
 * formatted from helpViewer.domain, and getParent returns the root node that was passed in.
 */
package unnamed;

import javax.swing.tree.TreeNode;

final class NavigationPage extends CompositePage implements Localized {
    private OptionsRootNode parentNode;

    public NavigationPage(OptionsRootNode parent, TreeDialog dialog) {
        super(dialog);
        parentNode = parent;
        // The children reach the shared refreshListener through this node as their owner.
        children = new LeafNode[] {
            new NavigationDomainPanel(this),
            new NavigationDirectoryPanel(this),
            new JavaScriptPage(this),
            new FontPage(this)
        };
    }

    @Override
    public final Object getHelpTarget() {
        return "navigation";
    }

    @Override
    public final int getTitleId() {
        return 685;
    }

    @Override
    public final int getTooltipId() {
        return 684;
    }

    @Override
    public final int getLabelKey() {
        return -1;
    }

    @Override
    public final String getLabel() {
        // The label is formatted on each call, so it follows the current domain value.
        return Messages.formatMessage(683, helpViewer.domain);
    }

    @Override
    public final TreeNode getParent() {
        return parentNode;
    }
}
