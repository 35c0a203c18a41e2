/*
 * Wraps a DefaultTreeCellRenderer and sets its font and text color before each delegation. Group
 * nodes draw bold, selected leaves italic and other leaves plain, and nodes whose
 * isExpandedByDefault is false draw in gray instead of black.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * This cell renderer renders group nodes bold and selected leaves italic, and grays out nodes for which
 * isExpandedByDefault() is false.
 */
public final class FontTreeCellRenderer implements TreeCellRenderer {

    /**
     * The fonts are static, so constructing another renderer replaces them for every existing
     * instance as well.
     */
    private static Font plainFont;
    private static Font boldFont;
    private static Font italicFont;

    private DefaultTreeCellRenderer defaultRenderer;

    /**
     * Construct the renderer with a default renderer.
     * 
     * @param defaultHandler the renderer to be used
     */
    FontTreeCellRenderer(DefaultTreeCellRenderer defaultHandler) {
        defaultRenderer = defaultHandler;
        plainFont = defaultHandler.getFont();
        boldFont = plainFont.deriveFont(Font.BOLD);
        italicFont = plainFont.deriveFont(Font.ITALIC);
        // A derived italic font can have no slant; a zero italic angle then falls back to an
        // italic Verdana of the same size.
        if (italicFont.getItalicAngle() == 0)
            italicFont = new Font("Verdana", Font.ITALIC, plainFont.getSize());

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        defaultHandler.setOpenIcon(new ImageIcon(toolkit.createImage(Icons.images[52])));
        defaultHandler.setClosedIcon(new ImageIcon(toolkit.createImage(Icons.images[51])));
        // A null leaf icon makes leaves render without any icon.
        defaultHandler.setLeafIcon(null);
    }

    /**
     * Get the rendered component.
     */
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object object, boolean isSelected,
                    boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
        Font font = null;
        // Any node that is not a GroupNode is cast to LeafNode, so every node in the tree must be
        // one of the two.
        if (object instanceof GroupNode)
            font = boldFont;
        else if (((LeafNode) object).getSelected())
            font = italicFont;
        else
            font = plainFont;
        defaultRenderer.setFont(font);
        // Both the selected and unselected text colors are set, so the gray or black holds whether
        // or not the row is selected.
        Color color = Color.GRAY;
        if (((BaseNode) object).isExpandedByDefault())
            color = Color.BLACK;
        defaultRenderer.setTextSelectionColor(color);
        defaultRenderer.setTextNonSelectionColor(color);
        Component component = defaultRenderer.getTreeCellRendererComponent(tree, object, isSelected,
                        isExpanded, isLeaf, row, hasFocus);
        return component;
    }
}
