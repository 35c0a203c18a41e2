/*
 * Base action labeled from a message key, holding the target column and the mode value that its
 * subclasses read.
 */
package unnamed;

import javax.swing.AbstractAction;

abstract class ContextAction extends AbstractAction {

    
    int column;
    int mode;
    
    
    ContextAction(int key, int column, int mode) {
        super(unnamed.Messages.getMessage(key));
        this.column = column;
        this.mode = mode;
    }
}
