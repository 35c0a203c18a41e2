/*
 * Groups leaf pages under one branch of the tree dialog. The children array drives the TreeNode
 * methods, and activation and content loading are passed down to the children, while default
 * expansion is worked out from them. The node's own page is a watermark panel holding a
 * description pane that shows the node's label.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

/**
 * Common base implementation of the branche nodes.
 */
public abstract class GroupNode extends BaseNode {

    public static final FileArrays spacer = new FileArrays();
    public TreeDialog owner;
    /**
     * Must be assigned by the subclass before the tree uses the node, since the child methods read
     * its length.
     */
    protected BaseNode[] children;

    /**
     * Construct the node for the given owner tree.
     * 
     * @param owner the parent or owner of this node
     */
    public GroupNode(TreeDialog owner) {
        this.owner = owner;
    }

    @Override
    public JComponent getComponent() {
        // The panel is built once, on first display; the description pane must exist before
        // buildPanel adds it, and loadContent fills it afterwards.
        if (panel == null) {
            panel = new WatermarkPanel(true, isExpandedByDefault());
            descriptionPane = TextFields.newEditorPane(false, 5, 0);
            buildPanel();
            loadContent();
        }
        return panel;
    }

    @Override
    public final void buildPanel() {
        FormLayout layout = new FormLayout("p:g", "p");
        panel.setLayout(layout);
        CellConstraints cell = new CellConstraints();
        panel.add(descriptionPane, cell.xy(1, 1));
    }

    @Override
    public final void loadContent() {
        // The description text is set only when this node has content, but children that have
        // content are loaded either way.
        boolean hasContent = hasContent();
        if (hasContent)
            buttonFactory.setTextComponentText(descriptionPane, getLabel(), null);
        int length = children.length;
        while (length-- > 0) {
            BaseNode cn = (BaseNode) children[length];
            if (cn.hasContent())
                cn.loadContent();
        }
    }

    @Override
    public final boolean isExpandedByDefault() {
        // A group starts expanded when at least one child does; with no children it returns false.
        int length = children.length;
        while (length-- > 0) {
            if (children[length].isExpandedByDefault())
                return true;
        }
        return false;
    }

    public static int getLicenseCode() {
        int code = -1;
        AppFeatures features = AppFeatures.instance;
        // Returns 778 for edition 1, otherwise 776 when flag 2 is set, otherwise -1.
        if (AppFeatures.registration.isEdition(1))
            code = 778;
        else if (AppFeatures.hasFlag(2))
            code = 776;
        return code;
    }

    @Override
    public final void setActive(boolean active) {
        int length = children.length;
        while (length-- > 0)
            children[length].setActive(active);
    }

    public abstract int getLabelKey();

    public String getLabel() {
        return Messages.getMessage(getLabelKey());
    }

    @Override
    public TreeNode getParent() {
        return null;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public Enumeration children() {
        return new ChildEnumeration(this);
    }

    @Override
    public int getChildCount() {
        return children.length;
    }

    @Override
    public TreeNode getChildAt(int i) {
        return children[i];
    }

    @Override
    public int getIndex(TreeNode treeNode) {
        // Compares by identity and returns -1 when the node is not a direct child.
        int length = children.length;
        while (length-- > 0) {
            if (children[length] == treeNode)
                return length;
        }
        return -1;
    }
}
