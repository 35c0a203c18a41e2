/*
 * Paints a 40-pixel title bar with a background chosen by color depth, an optional line along the
 * top and an optional black title. setText stores the title and repaints. topLine is a public
 * field that takes effect on the next paint.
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

import javax.swing.JComponent;

public final class StatusBanner extends JComponent
{
    private Font titleFont;
    private String text;
    private boolean deepColor;
    public boolean topLine;
    
    StatusBanner()
    {
        this.titleFont = new Font("Hevetica",Font.BOLD,16);
        this.topLine = false;
        this.setPreferredSize(new Dimension(200,40));
        final ColorModel cm = this.getToolkit().getColorModel();
        // The depth is checked once, and 24 or more bits per pixel selects the gradient style.
        this.deepColor = (cm.getPixelSize() >= 24);
    }
    
    public final void setText(final String text) {
        this.text = text;
        this.repaint();
    }
    
    @Override
    public final void paintComponent(final Graphics g) {
        final int pw = super.getWidth();
        final Graphics2D g2 = (Graphics2D)g;
        if (this.deepColor) {
            // Shape antialiasing is turned on only in the gradient style.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setPaint(new GradientPaint(0.0f, 40.0f, Color.WHITE, (float)pw, 0.0f, new Color(236, 233, 216)));
            g2.fillRect(0, 0, pw, 40);
            if (this.topLine) {
                // In the gradient style, the top line fades from black at the left to the darker
                // form of the background's right-hand color.
                g2.setPaint(new GradientPaint(0.0f, 0.0f, new Color(0, 0, 0), (float)pw, 0.0f, new Color(236, 233, 216).darker()));
                g.drawLine(0, 0, pw, 0);
            }
            g2.setPaint(new GradientPaint(0.0f, 0.0f, new Color(236, 233, 216), (float)pw, 0.0f, new Color(236, 233, 216).darker()));
            // Rows 38 and 39 draw a two-pixel bottom edge in both styles.
            g.drawLine(0, 38, pw, 38);
            g.setColor(Color.WHITE);
            g.drawLine(0, 39, pw, 39);
        }
        else {
            g.setColor(new Color(204, 204, 204));
            g.fillRect(0, 0, pw, 40);
            if (this.topLine) {
                g.setColor(Color.BLACK);
                g.drawLine(0, 0, pw, 0);
            }
            g.setColor(Color.GRAY);
            g.drawLine(0, 38, pw, 38);
            g.setColor(Color.WHITE);
            g.drawLine(0, 39, pw, 39);
        }
        // With a null title, only the background and lines are painted.
        if (this.text != null) {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(this.titleFont);
            g.setColor(Color.BLACK);
            g.drawString(this.text, 10, 25);
        }
    }
}
