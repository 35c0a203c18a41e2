/*
 * Attaches a GeneralOptionsNode below the options root node, keeping that root and returning it
 * from getParent.
 */
package unnamed;

import javax.swing.tree.TreeNode;

final class GeneralChildNode extends GeneralOptionsNode {
	
	private OptionsRootNode parentNode;
	
    GeneralChildNode(OptionsRootNode parent, TreeDialog dialog) {
    	super(dialog);
    	parentNode = parent;
    }
    
    @Override
    public final TreeNode getParent() {
        return parentNode;
    }

}
// #end of file
