/*
 * Defines the shared behaviour of pages in a tree dialog. Each node gives message ids for its
 * title and tooltip, builds a panel, and says whether it has content and should start expanded.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

/**
 * Common base class of the nodes of the tree dialog.
 */
public abstract class BaseNode implements TreeNode {
    protected static final AppConfig helpViewer = AppConfig.instance;
    public JPanel panel;
    protected JEditorPane descriptionPane;
    public static final TextFields buttonFactory = TextFields.instance;

    /**
     * The default never matches, so TreeDialog.findNode passes over any node that does not
     * override this.
     */
    public boolean matches(int id) {
        return false;
    }

    public boolean isExpandedByDefault() {
        return true;
    }

    public abstract boolean hasContent();

    public void onShow() {
    }

    public abstract void buildPanel();

    public abstract JComponent getComponent();

    public abstract void setActive(boolean active);

    public abstract Object getHelpTarget();

    public abstract void loadContent();

    public abstract int getTitleId();

    /**
     * The title is looked up by message id, and toString returns it, so the tree shows this text
     * as the node label.
     */
    public String getTitle() {
        return Messages.getMessage(getTitleId());
    }

    public abstract int getTooltipId();

    @Override
    public String toString() {
        return getTitle();
    }
}
