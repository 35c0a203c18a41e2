/*
 * Draws a resize grip of diagonal stripes in the bottom-right corner after the normal panel
 * painting.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public final class ResizeGripPanel extends JPanel {

    public ResizeGripPanel(LayoutManager layout) {
        super(layout);
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();

        // Each white line sits just outside a pair of dark lines, e.g. 13 beside 12 and 11, giving
        // a raised stripe look.
        g.setColor(Color.WHITE);
        g.drawLine(w - 13, h, w, h - 13);
        g.drawLine(w - 9, h, w, h - 9);
        g.drawLine(w - 5, h, w, h - 5);
        g.setColor(Color.DARK_GRAY);
        g.drawLine(w - 12, h, w, h - 12);
        g.drawLine(w - 11, h, w, h - 11);
        g.drawLine(w - 8, h, w, h - 8);
        g.drawLine(w - 7, h, w, h - 7);
        g.drawLine(w - 4, h, w, h - 4);
        g.drawLine(w - 3, h, w, h - 3);
    }
}
