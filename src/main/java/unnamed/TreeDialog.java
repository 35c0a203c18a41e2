/*
 * Builds a two-pane dialog: the left side is a tree of BaseNode pages from createRootNode, and the
 * right side shows the selected page under a header. A selection in the tree reaches showNode
 * through TreeSelectionHandler, which swaps the page component into a scroll pane and then calls
 * the node's onShow. The bottom row holds help, default, cancel, apply and close buttons: apply
 * calls commitPages, cancel calls reloadPages, close and Escape dispose the window, and help
 * resolves a documentation URL from the selected node or its parent. initComponents must run
 * before showNode, selectNode, updateButtons or setActionsEnabled, since they use the tree, header
 * and buttons it creates.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog with a hierarchical tree of elements for selection.
 */
public abstract class TreeDialog extends JDialog implements Localized, ActionListener {

    protected static final AppConfig helpViewer = AppConfig.instance;
    protected JTree tree;
    protected StatusBanner header;
    private JPanel detailPanel;
    private JScrollPane detailScrollPane;
    protected JSplitPane splitPane;
    /**
     * False while showNode swaps pages; it becomes true just before the new node's onShow runs.
     */
    protected boolean pageShown = false;
    protected static final TextFields buttonFactory = TextFields.instance;
    private JButton helpButton;
    protected JButton defaultButton;

    private JButton cancelButton;
    private JButton applyButton;
    private JButton closeButton;

    public static final Color lightBackground = new Color(240, 240, 240);
    private static Color backgroundColor = new Color(204, 204, 204);

    /**
     * Focus traversal key sets filled once in the static block: forward is Tab, and backward is
     * Shift+Tab or Ctrl+Tab.
     */
    private static final Set forwardFocusKeys = new HashSet();
    private static final Set backwardFocusKeys = new HashSet();

    /**
     * Shared listeners that pages can attach to buttons, fields and documents; any event they
     * receive ends in refresh().
     */
    public ActionListener refreshListener = new RefreshListener(this);
    public DocumentListener documentListener = new DocumentRefreshListener(this);

    static {
        forwardFocusKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
        backwardFocusKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
        backwardFocusKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK));
    }

    public TreeDialog(JFrame owner) {
        super(owner);
        // Closing the window through the window frame goes through close(), as the close button
        // and Escape do.
        addWindowListener(new DialogCloseAdapter(this));
        setBackground(backgroundColor);
    }

    final void showHelp() {
        // The selected node's help target is used first, then its parent's if that is null. A
        // String or null target is resolved against getHelpPath(), and any other target must be a
        // String[] path.
        TreePath treePath = tree.getSelectionPath();
        BaseNode node = (BaseNode) treePath.getLastPathComponent();
        Object helpTarget = node.getHelpTarget();
        if (helpTarget == null)
            helpTarget = ((BaseNode) treePath.getParentPath().getLastPathComponent()).getHelpTarget();

        final String helpString;
        if (helpTarget == null || (helpTarget instanceof String))
            helpString = helpViewer.resolveDocumentationUrl(getHelpPath(), (String) helpTarget);
        else
            helpString = helpViewer.resolveDocumentationUrl((String[]) helpTarget, null);
        // The URL is opened later on the event dispatch thread, after the current event has been
        // handled.
        SwingUtilities.invokeLater(new DisplayTextTask(helpString));
    }

    public void close() {
        // Hides the window, then releases it. Every close path in this class ends here.
        setVisible(false);
        dispose();
    }

    /**
     * Packs this dialog, then sizes it from the screen size and aspect ratio and places it near the left edge, vertically
     * centered. Values of <code>bounds</code> other than <code>Integer.MIN_VALUE</code> override the computed ones.
     */
    protected final void applyWindowBounds(WindowBounds bounds) {
        int maxWidth;
        int maxHeight;

        // Packing first makes getWidth and getHeight below return the preferred size of the
        // content.
        pack();

        // The screen size comes from the display mode, else from the toolkit screen size, else it
        // is 800 by 600 when both throw.
        try {
            GraphicsDevice device = getGraphicsConfiguration().getDevice();
            DisplayMode displayMode = device.getDisplayMode();
            maxWidth = displayMode.getWidth();
            maxHeight = displayMode.getHeight();
        } catch (Throwable exc0) {
            try {
                Dimension dim = getToolkit().getScreenSize();
                maxWidth = dim.width;
                maxHeight = dim.height;
            } catch (Throwable exc1) {
                /* fallback on classic screen resolution */
                maxWidth = 800;
                maxHeight = 600;
            }
        }

        /* we'll never use 100% screen dimensions, a 85% rule is enough */
        int limitWidth = (int) (maxWidth * 0.85);
        int limitHeight = (int) (maxHeight * 0.85);

        int viewportHeight;
        int viewportWidth = getWidth();

        int rawHeight;
        if ((rawHeight = getHeight()) > limitHeight)
            viewportHeight = limitHeight;
        else
            viewportHeight = rawHeight;

        /* derive the width from the height according to the screen aspect ratio */
        double displayRatio = (double) maxWidth / maxHeight;
        // The width follows the screen shape: a ratio below 0.75 gives height/1.4, below 0.9 gives
        // height/1.25, below 1.2 gives a square, and anything wider gives height/0.56. For
        // example, a 1920x1080 screen (ratio about 1.78) with a packed height of 700 keeps height
        // 700 and gets a width of about 1250, under the width limit of 1632.
        if (displayRatio < 0.75)
            viewportWidth = (int) (viewportHeight / 1.4);
        else if (displayRatio < 0.9)
            viewportWidth = (int) (viewportHeight / 1.25);
        else if (displayRatio < 1.2)
            viewportWidth = viewportHeight;
        else
            viewportWidth = (int) (viewportHeight / 0.56);

        if (viewportWidth > limitWidth)
            viewportWidth = limitWidth;

        // Overrides are applied after the 85% clamp, so a given width or height can exceed it.
        if (bounds.width != Integer.MIN_VALUE)
            viewportWidth = bounds.width;
        if (bounds.height != Integer.MIN_VALUE)
            viewportHeight = bounds.height;

        setSize(viewportWidth, viewportHeight);

        try {
            // Uses integer halves: for height 700 on a 1080-pixel screen, y = 540 - 350 = 190.
            int centerY = maxHeight / 2 - viewportHeight / 2;
            /* for very small screens */
            if (centerY < 0)
                centerY = 0;
            // The left offset is 30. A window too wide for that is pulled left just enough to fit,
            // but never past 0.
            int centerX = 30;
            if (viewportWidth + centerX > maxWidth)
                if ((centerX = maxWidth - viewportWidth) < 0)
                    centerX = 0;

            if (bounds.x != Integer.MIN_VALUE)
                centerX = bounds.x;
            if (bounds.y != Integer.MIN_VALUE)
                centerY = bounds.y;

            setLocation(centerX, centerY);
        } catch (Throwable exc0) {
            /* the location is optional, keep the current one */
        }
    }

    /**
     * Create a root element for this dialog.
     * 
     * @return the root elements
     */
    public abstract TreeNode createRootNode();

    /**
     * Refreshes the dialog after its content was changed.
     */
    public abstract void refresh();

    /**
     * Called when the apply button is pressed: commits the pages' values.
     */
    public abstract void commitPages();

    /**
     * Traverse the first two levels of the tree to find a node by id.
     * 
     * @param id the node id to be found
     * @return the node, or null if none matches
     */
    protected final BaseNode findNode(int id) {
        // Searches only the first two levels below the root and returns the first match in
        // enumeration order, so with duplicate ids the earlier node wins, and with no match it
        // returns null.
        BaseNode rootNode = (BaseNode) tree.getModel().getRoot();
        Enumeration topEnum = rootNode.children();
        while (topEnum.hasMoreElements()) {
            BaseNode firstLevelNode = (BaseNode) topEnum.nextElement();
            if (firstLevelNode.matches(id))
                return firstLevelNode;
            Enumeration secondEnum = firstLevelNode.children();
            while (secondEnum.hasMoreElements()) {
                BaseNode secondLevelNode = (BaseNode) secondEnum.nextElement();
                if (secondLevelNode.matches(id))
                    return secondLevelNode;
            }
        }
        return null;
    }

    /**
     * Enables or disables the apply and cancel buttons.
     * 
     * @param active the state to set
     */
    public void setActionsEnabled(boolean active) {
        TextFields.setComponentEnabled(applyButton, active);
        TextFields.setComponentEnabled(cancelButton, active);
        // Repaints the tree so rows are redrawn with the nodes' current selected flags and
        // expansion state.
        tree.repaint();
    }

    /**
     * Builds the dialog components.
     */
    public void initComponents() {
        header = new StatusBanner();
        // createRootNode is called here. The renderer is then built from the tree's default
        // renderer before that renderer is replaced.
        tree = new TooltipTree(createRootNode());
        tree.setToolTipText("");
        tree.setBorder(null);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setRootVisible(false);
        FontTreeCellRenderer renderer = new FontTreeCellRenderer((DefaultTreeCellRenderer) tree
                .getCellRenderer());
        tree.setCellRenderer(renderer);

        TreeNode root = (TreeNode) tree.getModel().getRoot();
        // Counts the top-level nodes plus their children, which is enough visible rows to show
        // every row with all groups expanded; for example, 3 groups of 4 leaves give 15.
        int rows = root.getChildCount();
        int j = rows;
        // Groups are expanded from the last one upwards, because expanding a row inserts rows only
        // below it. The groups not yet visited therefore keep row numbers equal to their child
        // indices while the root is hidden.
        while (j-- > 0) {
            BaseNode branch = (BaseNode) root.getChildAt(j);
            rows += branch.getChildCount();
            if (branch.isExpandedByDefault())
                tree.expandRow(j);
        }
        tree.setVisibleRowCount(rows);

        TreeSelectionModel selectionModel = tree.getSelectionModel();
        // Only one node can be selected at a time, and each selection change shows the chosen node
        // through showNode.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        selectionModel.addTreeSelectionListener(new TreeSelectionHandler(this));

        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(new BottomBevelBorder());

        detailScrollPane = new JScrollPane();
        detailScrollPane.setBorder(new BottomBevelBorder());
        detailScrollPane.setOpaque(false);
        detailScrollPane.getViewport().setOpaque(false);

        detailPanel = new JPanel();
        detailPanel.setLayout(new BorderLayout());
        detailPanel.add(header, BorderLayout.NORTH);

        // Uses continuous layout, with the tree on the left and the detail panel on the right.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, scrollPane, detailPanel);
        splitPane.setMinimumSize(new Dimension(100, 100));
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(7);

        // create a button panel
        ActionListener helpListener = new HelpActionListener(this);
        helpButton = new CompactButton(Icons.getIcon(60), (byte) 0);
        helpButton.setToolTipText(Messages.getMessage(1006));
        helpButton.setRolloverEnabled(true);
        helpButton.addActionListener(helpListener);
        // The default, cancel and apply buttons report to this dialog's actionPerformed, while the
        // close button has its own listener.
        defaultButton = TextFields.newButton(this);
        getRootPane().setDefaultButton(defaultButton);
        cancelButton = TextFields.newButton(this);
        applyButton = TextFields.newButton(this);
        ActionListener closeListener = new CloseActionListener(this);
        closeButton = TextFields.newButton(closeListener);
        closeButton.setDefaultCapable(true);

        // register key events that close the dialog
        JRootPane rootPane = getRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        int state = JComponent.WHEN_IN_FOCUSED_WINDOW;
        // Escape closes the dialog from anywhere inside the window, and F1 or Shift+Meta+Minus
        // opens help through the same listener as the help button.
        rootPane.registerKeyboardAction(closeListener, stroke, state);
        // register help key strokes
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        rootPane.registerKeyboardAction(helpListener, stroke, state);
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.SHIFT_MASK | InputEvent.META_MASK);
        rootPane.registerKeyboardAction(helpListener, stroke, state);

        FormLayout buttonLayout = new FormLayout("5dlu, min, max(p;10dlu):g, min, 10dlu, min, 10dlu, min, 10dlu, min, 10dlu",
                        "2px, 3dlu, p, 2dlu");
        // Columns 4, 6, 8 and 10 hold the four text buttons and are grouped to one width. Column 3
        // grows and pushes them right, away from the help button in column 2.
        buttonLayout.setColumnGroups(new int[][] { {4, 6, 8, 10} });

        JPanel buttonPanel = new ResizeGripPanel(buttonLayout);
        CellConstraints cell = new CellConstraints();
        buttonPanel.add(helpButton, cell.xy(2, 3));
        buttonPanel.add(defaultButton, cell.xy(4, 3));
        buttonPanel.add(cancelButton, cell.xy(6, 3));
        buttonPanel.add(applyButton, cell.xy(8, 3));
        buttonPanel.add(closeButton, cell.xy(10, 3));

        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(splitPane, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
    }

    protected final void showNode(BaseNode node) {
        // Every child except the header is removed, so the detail panel holds only the new page.
        pageShown = false;
        Component[] comps = detailPanel.getComponents();
        int i = comps.length;
        while (i-- > 0) {
            if (comps[i] != header)
                detailPanel.remove(comps[i]);
        }
        String title = node.getTitle();
        header.setText(title);
        detailPanel.getAccessibleContext().setAccessibleName(title);
        JComponent content = node.getComponent();
        detailScrollPane.setViewportView(content);
        detailPanel.add(detailScrollPane, BorderLayout.CENTER);
        detailPanel.revalidate();
        detailPanel.repaint();
        // Scrolls the new page to its top-left corner, so it does not open at the previous page's
        // scroll offset.
        detailScrollPane.getViewport().setViewPosition(new Point(0, 0));

        // onShow runs last, after the page is attached and pageShown is true.
        pageShown = true;
        node.onShow();
    }

    /**
     * Set the row selection for the underlying tree.
     * 
     * @param id the selected node
     * @return the node
     */
    public final BaseNode selectNode(int id) {
        // The id must match a node that findNode reaches.
        BaseNode node = findNode(id);
        // Builds a path of at most two ancestors plus the node, without the hidden root: a group
        // node gives a one-element path, and a leaf gives its group and then itself.
        TreeNode parentNode = node.getParent();
        TreePath treePath = null;
        if (parentNode == null)
            treePath = new TreePath(node);
        else {
            TreeNode grandParentNode = parentNode.getParent();
            if (grandParentNode == null)
                treePath = new TreePath(new TreeNode[] { parentNode, node });
            else
                treePath = new TreePath(new TreeNode[] { grandParentNode, parentNode, node });
        }
        tree.setSelectionPath(treePath);
        tree.scrollPathToVisible(treePath);
        BaseNode finalNode = (BaseNode) treePath.getLastPathComponent();
        return finalNode;
    }

    /**
     * Updates the button labels and the header text.
     */
    public void updateButtons() {
        // Button labels and tooltips come from message ids. The header is then set again to the
        // selected node's title, so it uses the current message text too.
        buttonFactory.setButtonKeys(helpButton, -1, 1006);
        buttonFactory.setButtonAllKeys(defaultButton, 1003, 1002, 1002);
        buttonFactory.setButtonAllKeys(cancelButton, 1001, 1000, 1000);
        buttonFactory.setButtonAllKeys(applyButton, 998, 997, 997);
        buttonFactory.setButtonAllKeys(closeButton, 996, 995, 995);
        TreePath treePath = tree.getSelectionPath();
        if (treePath != null) {
            BaseNode node = (BaseNode) treePath.getLastPathComponent();
            if (node != null) {
                header.setText(node.toString());
            }
        }
        tree.repaint();
    }

    /**
     * @return the help path of this dialog
     */
    public abstract String[] getHelpPath();

    /**
     * Dispatches the apply and cancel buttons.
     * 
     * @param event the action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        // Events from any other source, such as the default button, match neither branch here.
        if (applyButton == src)
            commitPages();
        else if (cancelButton == src)
            reloadPages();
    }

    /**
     * Called when the cancel button is pressed: reloads the pages from the data.
     */
    public abstract void reloadPages();
}
