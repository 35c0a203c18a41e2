/*
 * One shared component renders every cell: getTableCellRendererComponent records the row's
 * IpRange, a background colour and the column, then returns itself, and paint fills the background
 * and draws the range's from text for column 0 or its to text otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A component doubling as table cell renderer, painting
 * the local or remote version string of a row.
 */
public final class TableCellRendererPanel extends JComponent implements TableCellRenderer {

	// font used to draw the version strings
    private static final Font FONT = new Font("Verdana", Font.PLAIN, 12);

    static {
        Toolkit.getDefaultToolkit().getFontMetrics(FONT);
    }

    // those are set for each rendered cell
    private Dimension preferredSize = null;
    private IpRange version;
    private int columnId;
    private Color background;

    public TableCellRendererPanel() {
        super();
        getToolkit().getFontMetrics(FONT);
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
        // Created on first request and reused, so minimum, maximum and preferred sizes are all 500
        // by 16.
        if (preferredSize == null)
            preferredSize = new Dimension(500, 16);
        return preferredSize;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        // Always reads model column 0, so both columns get the same IpRange; paint picks the text
        // by column.
        version = (IpRange)table.getModel().getValueAt(row, 0);
        // Selected rows take the selection colour; otherwise even rows (0, 2, ...) take the table
        // background and odd rows the alternate row colour.
        background = selected ?
            table.getSelectionBackground() :
            (row % 2 == 0) ?
            table.getBackground() :
            TextCellRenderer.alternateRowColor;
        columnId = column;
        return this;
    }

    @Override
    public final void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(FONT);
        g.setColor(Color.BLACK);
        int ascent = g.getFontMetrics().getAscent();
        String text = (columnId == 0) ?
            version.fromText() :
            version.toText();
        // Drawing at the ascent puts the text's top at the component's top edge.
        g.drawString(text, 0, ascent);
    }
}
// #end of file
