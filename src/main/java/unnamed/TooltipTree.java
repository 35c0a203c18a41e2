package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the tooltip tree that offers tooltips for all of its items.
 */
final class TooltipTree extends JTree {

    /**
     * Create a tree with the node as a root.
     * 
     * @param root the root node
     */
    TooltipTree(TreeNode root) {
        super(root);
    }

    /**
     * Retrieve the tooltip text to display.
     * 
     * @param event the mouse event
     * @return the tooltip text
     */
    @Override
    public final String getToolTipText(MouseEvent event) {
        String text = null;
        TreePath path = getPathForLocation(event.getX(), event.getY());
        if (path != null) {
            int key = ((BaseNode) path.getLastPathComponent()).getTooltipId();
            text = Messages.getMessage(key);
        }
        return text;
    }
}
