/*
 * Paints one cell of the result table by hand. getTableCellRendererComponent only records the
 * row's ResourceMatcher, the background and the model column, and paint later draws from that
 * state. Column 0 shows the request URL, percent-decoded and colored by the item's totalCount;
 * column 1 shows the item's label in black. Because the fields hold whichever cell was prepared
 * last, paint depends on a preceding getTableCellRendererComponent call for the same cell.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class ResultCellRenderer extends JComponent implements TableCellRenderer {
    
    
    private static final Font font;
    private ResourceMatcher item;
    
    private int column;
    /**
     * When it is not -1, this is the number of leading characters cut from the displayed URL; -1
     * shows the whole URL.
     */
    int pathOffset;
    private Color background;
    
    private static Color colorPlain;
    private static Color colorGreen;
    private static Color colorAlt;
    private static Color colorOrange;
    private static Color colorBlack;
    
    
    static {
        font = new Font("Verdana", Font.PLAIN, 12);
        Toolkit.getDefaultToolkit().getFontMetrics(font);
        
        colorPlain = unnamed.MainWindow.requestLogColor;
        colorGreen = new Color(20, 217, 128);
        colorAlt = unnamed.MainWindow.errorLogColor;
        colorOrange = new Color(255, 102, 0);
        colorBlack = Color.BLACK;
    }
    
    
    public ResultCellRenderer() {
        super();
        pathOffset = -1;
        
        this.getToolkit().getFontMetrics(ResultCellRenderer.font);
    }
    
    
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object comp, boolean isSelected,
                        boolean hasFocus, int row, int col) {
        
        item = (ResourceMatcher)((ResultTableModel2)table.getModel()).
                getRow(row);
        
        // Selected rows use the table's selection color. Among unselected rows, even rows use the
        // table background and odd rows use the alternate color, so unselected row 3 gets
        // TextCellRenderer.alternateRowColor.
        this.background = isSelected ? table.getSelectionBackground() :
                (row % 2 == 0) ? table.getBackground() : TextCellRenderer.alternateRowColor;
        // The view index is converted so that paint's switch sees the model column even after the
        // user reorders the columns.
        this.column = table.convertColumnIndexToModel(col);
        
        setToolTipText(item.keywords);
        
        return this;
    }
    
    
    @Override
    public final void paint(Graphics graphics) {
        int y;

        graphics.setColor(background);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setFont(font);
        
        // The ascent is used as the baseline so the text starts at the top edge of the cell.
        y = graphics.getFontMetrics().getAscent();
        
        switch (column) {
            /**
             * Column 0: Url value of the request
             */
            case 0:
                Color color;
                // Only totalCount values 1, 2, 5 and 6 have their own color; every other count,
                // including 0, is drawn in black.
                switch (item.totalCount) {
                    case 1:
                        color = colorPlain; break;
                    case 2:
                        color = colorAlt; break;
                    case 5:
                        color = colorGreen; break;
                    case 6:
                        color = colorOrange; break;
                    default:
                        color = colorBlack;
                }
                graphics.setColor(color);
                
                // get the url name
                String url = item.request.url.toString();
                
                // decode percent escapes, repeating while a decoded '%' appears
                if (url.indexOf('%', 0) != -1) {
                    boolean foundErr;
                    // Each pass decodes every valid %XX escape once. If any escape decoded to '%'
                    // itself, the result may contain new escapes, so the loop runs again. Example:
                    // "%2541" becomes "%41" after the first pass and "A" after the second.
                    do {
                        // decode URL
                        foundErr = false;
                        int len = url.length();
                        StringBuilder ab = new StringBuilder(len);
                        int pos = 0;
                        int start = 0;
                        int b;

                        // The pos+3 <= len test ensures that two characters follow the '%' before
                        // they are read, so a trailing "%4" is left as is.
                        while ((pos = url.indexOf('%', pos)) != -1 && pos+3 <= len) {
                            char c = url.charAt(++pos);
                            
                            if (c <= '9' && c >= '0') {
                                // The first hex digit forms the high four bits. A non-hex
                                // character skips this '%', and the search resumes from the
                                // character after it, leaving that text unchanged.
                                b = c - '0'<<4;
                            }
                            else if (c >= 'a' && c <= 'f') {
                                b = c - 'a'+10<<4;
                            }
                            else if (c >= 'A' && c <= 'F') {
                                b = c - 'A'+10<<4;
                            }
                            else {
                                continue;
                            }
                            
                            c = url.charAt(++pos);
                            if (c <= '9' && c >= '0') {
                                b|= c - '0';
                            }
                            else if (c >= 'a' && c <= 'f') {
                                b|= c - 'a'+10;
                            }
                            else if (c >= 'A' && c <= 'F') {
                                b|= c - 'A'+10;
                            }
                            else {
                                continue;
                            }
                            
                            // A decoded '%' (0x25) marks that another pass is needed. The escape
                            // is still replaced below by the text copied since start plus the
                            // decoded value as a single char, so each byte of a multi-byte UTF-8
                            // sequence shows as a separate char.
                            if (b == 0x25) {
                                foundErr = true;
                            }
                            
                            // replace %XX sequence with decoded char
                            ab.append(url.substring(start, pos-2)).append((char) b);
                            // Moving start past the second hex digit makes the next copy begin
                            // right after this escape.
                            start = ++pos;
                        }
                    
                        // start stays 0 only when no escape was decoded; url is then kept as it is
                        // rather than replaced by the empty builder.
                        if (start != 0) {
                            ab.append(url.substring(start));
                            url = ab.toString();
                        }
                    } while (foundErr);
                }
                
                // display url
                String value = url;
                // A URL no longer than pathOffset shows "index.html" instead of an empty string or
                // a failing substring.
                if (pathOffset != -1) {
                    // sanity check
                    value = (value.length() > pathOffset)
                            ? value.substring(pathOffset) : "index.html";
                }
                graphics.drawString(value, 0, y);
                
                break;
                
            /**
             * Column 1: label of the request (if any)
             */
            case 1:
                graphics.setColor(Color.BLACK);
                // Column 1 draws nothing when the label is null; any other column shows only the
                // background.
                value = item.label;
                if (value != null) {
                    graphics.drawString(value, 0, y);
                }
        }
    }
}
