/*
 * Root of the options tree with no page of its own: the constructor creates four group nodes
 * (general, navigation, search and advanced), passing each this node as parent along with the
 * dialog, and the overrides report no component, no content, no help target and -1 for every
 * message id.
 */
package unnamed;

import javax.swing.JComponent;

final class OptionsRootNode extends GroupNode {
	
    public OptionsRootNode(TreeDialog owningDialog) {
        super(owningDialog);

        // create stock nodes
        children = new GroupNode[] {
            new GeneralChildNode(this, owningDialog),
            new NavigationPage(this, owningDialog),
            new SearchGroup(this, owningDialog),
            new AdvancedChildNode(this, owningDialog)
        };
    }

    // the root node has no GUI content
    @Override
    public final JComponent getComponent() {
        return null;
    }

    @Override
    public final boolean hasContent() {
        return false;
    }

    @Override
    public final Object getHelpTarget() {
        return null;
    }

    @Override
    public final int getTitleId() {
        return -1;
    }

    @Override
    public final int getTooltipId() {
        return -1;
    }

    @Override
    public final int getLabelKey() {
        return -1;
    }
}
// #end of file
