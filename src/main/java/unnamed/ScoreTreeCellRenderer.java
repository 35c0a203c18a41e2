/*
 * Draws each FolderNode row of a JTree as a text label with a TreeBarIcon charting the node's
 * level, mark and index counts. One label and one icon are reconfigured and returned for every
 * row.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public final class ScoreTreeCellRenderer extends JLabel implements TreeCellRenderer {
  private static final Color selectionColor = UIManager.getColor("Table.selectionBackground");
  private TreeBarIcon barIcon = new TreeBarIcon();
  
  public ScoreTreeCellRenderer() {
    super();
    setOpaque(true);
    setIcon(barIcon);
  }
  
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    FolderNode node = (FolderNode) value;
    setBackground(selected? selectionColor : tree.getBackground());
    // Nodes with no files list are dimmed.
    setForeground(node.files == null? Color.DARK_GRAY : Color.BLACK);
    // Bit 4 for level, 2 for mark and 1 for index, each set when that count is nonzero; the icon
    // picks its bar layout from this.
    barIcon.mode = (node.level == 0? 0 : 4)
    | (node.mark == 0? 0 : 2) | (node.index == 0? 0 : 1);
    int max = node.level;
    if (max < node.mark) max = node.mark;
    if (max < node.index) max = node.index;
    // Each count is scaled to the largest over 9 pixels, at least 2; e.g. level 10, mark 5, index
    // 0 give 9, 4 and 2. All zero gives 0/0, which casts to 0 and is clamped to 2.
    barIcon.heightOne = (int) ((node.level / (double) max) * 9);
    barIcon.heightTwo = (int) ((node.mark / (double) max) * 9);
    barIcon.heightThree = (int) ((node.index / (double) max) * 9);
    if (barIcon.heightOne <= 1) barIcon.heightOne = 2;
    if (barIcon.heightTwo <= 1) barIcon.heightTwo = 2;
    if (barIcon.heightThree <= 1) barIcon.heightThree = 2;
    
    TreeNode t;
    // Only children of the root get an expand symbol.
    if ((t = node.getParent()) != null && t.getParent() == null) {
      if (leaf) barIcon.symbol = 'o';
      else if (expanded) barIcon.symbol = '-';
      else barIcon.symbol = '+';
    }
    else barIcon.symbol = 0;
    setText(node.toString());
    return this;
  }
}
