/*
 * Paints a 9-pixel-high bar chart for a tree row, optionally preceded by a one-character symbol;
 * ScoreTreeCellRenderer sets the fields before each paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class TreeBarIcon implements Icon {
  /**
   * Bits 4, 2 and 1 select the secondary, primary and tertiary bars; 0 draws no bars.
   */
  int mode;
  int heightOne;
  int heightTwo;
  int heightThree;
  /**
   * Copied from MainWindow when this class is initialized.
   */
  private static Color primaryColor = MainWindow.requestLogColor;
  private static Color secondaryColor = MainWindow.errorLogColor;
  private static Color tertiaryColor = MainWindow.responseLogColor;
  char symbol = 0;
  
  public final int getIconHeight() {
    return 9;
  }

  /**
   * With a symbol the bars start 15 pixels in, so 24 is 15 plus 9; mode 0 without a symbol takes
   * no space.
   */
  public final int getIconWidth() {
    if (mode == 0) {
      if (symbol == 0) return 0;
      return 13;
    }
    if (symbol == 0) return 9;
    return 24;
  }

  public final void paintIcon(Component c, Graphics g, int x, int y) {
    if (symbol > 0) {
      g.setColor(Color.BLACK);
      g.drawString(String.valueOf(symbol), x, y + 9);
      // Shifts the bars past the symbol.
      x += 15;
    }
    switch (mode) {
      // A single bit fills the whole 9x9 square in its color.
      case 1:
        g.setColor(tertiaryColor);
        g.fillRect(x, y, 9, 9);
        return;
      case 2:
        g.setColor(primaryColor);
        g.fillRect(x, y, 9, 9);
        return;
      // Two bits give two 4-pixel bars and three bits three 3-pixel bars, each bottom-aligned by
      // starting at y + 9 - height.
      case 3:
        g.setColor(primaryColor);
        g.fillRect(x, y + 9 - heightTwo, 4, heightTwo);
        g.setColor(tertiaryColor);
        g.fillRect(x + 4, y + 9 - heightThree, 4, heightThree);
        return;
      case 4:
        g.setColor(secondaryColor);
        g.fillRect(x, y, 9, 9);
        return;
      case 5:
        g.setColor(secondaryColor);
        g.fillRect(x, y + 9 - heightOne, 4, heightOne);
        g.setColor(tertiaryColor);
        g.fillRect(x + 4, y + 9 - heightThree, 4, heightThree);
        return;
      case 6:
        g.setColor(secondaryColor);
        g.fillRect(x, y + 9 - heightOne, 4, heightOne);
        g.setColor(primaryColor);
        g.fillRect(x + 4, y + 9 - heightTwo, 4, heightTwo);
        return;
      case 7:
        g.setColor(secondaryColor);
        g.fillRect(x, y + 9 - heightOne, 3, heightOne);
        g.setColor(primaryColor);
        g.fillRect(x + 3, y + 9 - heightTwo, 3, heightTwo);
        g.setColor(tertiaryColor);
        g.fillRect(x + 6, y + 9 - heightThree, 3, heightThree);
        return;
    }
  }
}
