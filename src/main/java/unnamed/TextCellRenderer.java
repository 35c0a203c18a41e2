/*
 * Paints a table cell as one line of text in a fixed 12-point Verdana on a banded background.
 * getTableCellRendererComponent only stores the value and the background colour, and paint later
 * draws them. The preferred size is fixed at 500x16. The shared font metrics are refreshed on
 * construction and on every paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class TextCellRenderer extends JComponent implements TableCellRenderer {

    private static Font font = new Font("Verdana", Font.PLAIN, 12);
    /**
     * This public static field is replaced by each new renderer and each paint, so readers see the
     * latest Graphics' metrics.
     */
    public static FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    private Dimension preferredSize = null;
    private Object value;
    private Color background;
    private static Color textColor = Color.BLACK;
    public static final Color alternateRowColor = new Color(245, 245, 245);

    public TextCellRenderer() {
        fontMetrics = getToolkit().getFontMetrics(font);
    }

    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public final Dimension getPreferredSize() {

        // Created lazily once, and then the same Dimension is returned every time.
        if (preferredSize == null)
            preferredSize = new Dimension(500, 16);

        return preferredSize;
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable list, final Object obj, final boolean isSelected, final boolean hasFocus, final int index, final int column) {

        value = obj;
        // Selected rows use the table's selection colour, even rows the table background, and odd
        // rows the light gray. For example, row 3 unselected gets alternateRowColor.
        background = isSelected
                     ? list.getSelectionBackground()
                     : (index % 2 == 0 ? list.getBackground() : alternateRowColor);

        return this;
    }

    @Override
    public final void paint(final Graphics graphics) {

        graphics.setColor(background);
        // Fills the whole cell first, so a null value still shows the band colour.
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setFont(font);

        // The font's ascent is used as the baseline, so the text's top meets the cell's top at x =
        // 0, with no padding.
        int h = (fontMetrics = graphics.getFontMetrics()).getAscent();

        if (value != null) {
            graphics.setColor(textColor);
            graphics.drawString(value.toString(), 0, h);
        }
    }
}
