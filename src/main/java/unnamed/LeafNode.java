/*
 * Holds a single page under a GroupNode. The leaf keeps a reference to its parent group and a
 * selected flag that setActive writes and the renderer reads to draw the label in italics.
 */
package unnamed;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Common base implementation of the concrete leaf nodes.
 */
public abstract class LeafNode extends BaseNode {

    protected boolean selected = false;
    private GroupNode parentNode;

    /**
     * Construct a leaf node with a given parent.
     * 
     * @param parentNode the nodes parent
     */
    public LeafNode(GroupNode parentNode) {
        super();
        this.parentNode = parentNode;
    }

    public final boolean getSelected() {
        return selected;
    }

    @Override
    public void setActive(boolean active) {
        selected = active;
    }

    @Override
    public Object getHelpTarget() {
        return null;
    }

    @Override
    public TreeNode getParent() {
        return parentNode;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public Enumeration children() {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public TreeNode getChildAt(int i) {
        return null;
    }

    @Override
    public int getIndex(TreeNode treeNode) {
        return -1;
    }
}
