/*
 * Paints the whole panel background itself: a diagonal gradient from white at the top-left to the
 * theme's base color at the bottom-right when the toolkit's color depth is at least 24 bits,
 * otherwise a flat gray.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {

    private boolean useGradient;

    public GradientPanel() {
        // The depth test runs only here, so paintComponent reuses the stored result.
        useGradient = getToolkit().getColorModel().getPixelSize() >= 24;
    }

    public GradientPanel(LayoutManager layout) {
        super(layout);
        useGradient = getToolkit().getColorModel().getPixelSize() >= 24;
    }

    public void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        Graphics2D g2d = (Graphics2D)g;
        if (useGradient) {
            GradientPaint paint = new GradientPaint(
                    0, 0, Color.WHITE,
                    w, h, Colors.defaultColor);
            g2d.setPaint(paint);
        } else {
            g2d.setColor(new Color(204, 204, 204));
        }
        g2d.fillRect(0, 0, w, h);
    }
}
