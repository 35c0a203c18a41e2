/*
 * Paints a 40-pixel header bar with a background whose style depends on the screen's color depth,
 * an optional label at the left, and a logo built from line strokes followed by a brand string.
 * The constructor decides the color depth once, and paintComponent reads it on every repaint,
 * together with label and statusCode. The logo's position comes from the panel width and the
 * label's drawn width, so it moves whenever either of them changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

import javax.swing.JPanel;

public final class BrandBanner extends JPanel
{
    /**
     * A value of -1 draws the label in black, and any other value draws it in red. Assigning this
     * field or label does not repaint the panel by itself.
     */
    int statusCode;
    String label;
    private static final Color accentColor;
    private Font labelFont;
    private Font brandFont;
    private boolean deepColor;
    
    static {
        accentColor = new Color(153, 0, 0);
    }
    
    BrandBanner() {
        this.statusCode = -1;
        this.labelFont = new Font("Hevetica", Font.BOLD, 16);
        this.brandFont = new Font("Hevetica", Font.PLAIN, 15);
        this.setPreferredSize(new Dimension(200, 40));
        final ColorModel cm = this.getToolkit().getColorModel();
        // Only a toolkit color model with 24 or more bits per pixel gets the gradient style, and
        // this check runs only here.
        this.deepColor = (cm.getPixelSize() >= 24);
    }
    
    @Override
    public final void paintComponent(final Graphics g) {
        final int pw = super.getWidth();
        final Graphics2D g2 = (Graphics2D)g;
        if (this.deepColor) {
            g2.setPaint(new GradientPaint(0.0f, 40.0f, Color.WHITE, (float)pw, 0.0f, new Color(236, 233, 216)));
            g2.fillRect(0, 0, pw, 40);
            g2.setPaint(new GradientPaint(0.0f, 0.0f, new Color(236, 233, 216), (float)pw, 0.0f, new Color(236, 233, 216).darker()));
            // g and g2 are the same object, so this line is drawn with the gradient just set
            // through g2. Rows 38 and 39 together form a two-pixel bottom edge over the fill.
            g.drawLine(0, 38, pw, 38);
            g.setColor(Color.WHITE);
            g.drawLine(0, 39, pw, 39);
        }
        else {
            g.setColor(new Color(204, 204, 204));
            g.fillRect(0, 0, pw, 40);
            g.setColor(Color.GRAY);
            g.drawLine(0, 38, pw, 38);
            g.setColor(Color.WHITE);
            g.drawLine(0, 39, pw, 39);
        }
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int labelEnd = 0;
        if (this.label != null) {
            g.setFont(this.labelFont);
            g.setColor(this.statusCode == -1 ? Color.BLACK : Color.RED);
            g.drawString(this.label, 10, 25);
            // labelEnd stays 0 when there is no label, so the logo may then use the full width.
            labelEnd = 10 + g.getFontMetrics(this.labelFont).stringWidth(this.label);
        }
        // The logo is right-aligned but never overlaps the label.
        final int textWidth = 47 + g.getFontMetrics(this.brandFont).stringWidth("WebAssistant");
        // Example: with pw 200 and a brand text 93 pixels wide, textWidth is 140 and markX is 60,
        // so the text runs from 97 to 190 and leaves a 10-pixel right margin. A label ending at
        // 120 pushes markX to 120, and the logo then extends past the right edge.
        int markX = pw - textWidth;
        if (markX < labelEnd) {
            markX = labelEnd;
        }
        g.setColor(BrandBanner.accentColor);
        // The two rows start at tops 10 and 22. Each row spans columns markX+10 to markX+21 and is
        // 10 pixels high.
        drawLogoMark(g, markX + 10, 10);
        drawLogoMark(g, markX + 10, 22);
        // The strokes below draw a second mark in columns px to px+8 over rows 10 to 31, with
        // every bar two pixels thick.
        final int px = markX + 24;
        g.drawLine(px + 2, 10, px + 8, 10);
        g.drawLine(px + 2, 11, px + 8, 11);
        g.drawLine(px + 5, 10, px + 5, 21);
        g.drawLine(px + 6, 10, px + 6, 21);
        g.drawLine(px + 7, 10, px + 7, 31);
        g.drawLine(px + 8, 10, px + 8, 31);
        g.drawLine(px, 20, px + 8, 20);
        g.drawLine(px, 21, px + 8, 21);
        g.drawLine(px, 30, px + 8, 30);
        g.drawLine(px, 31, px + 8, 31);
        g.setFont(this.brandFont);
        g.drawString("WebAssistant", markX + 37, 31);
    }
    
    // Draws one row of the logo as vertical strokes of two heights.
    private static void drawLogoMark(final Graphics g, int x, final int top) {
        // Strokes 3, 4, 7 and 8 stop at mid, three pixels below top. The rest reach bottom, nine
        // pixels below top.
        final int mid = top + 3;
        final int bottom = top + 9;
        // Java evaluates arguments left to right, so both x arguments hold the same column and x++
        // then moves one pixel right. The twelve calls fill columns x to x+11.
        g.drawLine(x, top, x++, bottom);
        g.drawLine(x, top, x++, bottom);
        g.drawLine(x, top, x++, mid);
        g.drawLine(x, top, x++, mid);
        g.drawLine(x, top, x++, bottom);
        g.drawLine(x, top, x++, bottom);
        g.drawLine(x, top, x++, mid);
        g.drawLine(x, top, x++, mid);
        g.drawLine(x, top, x++, bottom);
        g.drawLine(x, top, x++, bottom);
        g.drawLine(x, top, x++, bottom);
        g.drawLine(x, top, x, bottom);
    }
}
