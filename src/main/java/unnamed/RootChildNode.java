/*
 * A ProxyTabPanel whose getParent returns the RootNode given at construction, which links the node
 * upward into the tree.
 */
package unnamed;

import javax.swing.tree.TreeNode;

final class RootChildNode extends ProxyTabPanel {

    private RootNode root;

    RootChildNode(final RootNode root, final TreeDialog page) {
        super(page);
        this.root = root;
    }

    @Override
    public final TreeNode getParent() {
        return root;
    }
}
