/*
 * Paints a 2-pixel bevel around a component. Gray lines run along the top, the left and a column
 * two pixels in from the right edge. White lines run just inside the top and left and along the
 * rightmost column. The insets report 2 pixels on every side, matching that drawing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public final class RaisedBevelBorder extends AbstractBorder {

    @Override
    public final void paintBorder(final Component component, final Graphics g, final int x, final int y, final int width, final int height) {

        // Shifting the origin lets the lines use coordinates relative to the border box. The shift
        // is undone at the end so later painting on the same Graphics is not offset.
        g.translate(x, y);

        g.setColor(new Color(128, 128, 128));
        // The gray top line stops at width - 2, where the gray inner right line begins.
        g.drawLine(0, 0, width - 2, 0);
        g.drawLine(0, 0, 0, height);
        g.drawLine(width - 2, 0, width - 2, height);

        g.setColor(Color.WHITE);
        // The inner white left line runs from height - 3 up to 1, and the inner top line runs from
        // 1 to width - 3. Both sit one pixel inside the gray lines.
        g.drawLine(1, height - 3, 1, 1);
        g.drawLine(1, 1, width - 3, 1);
        g.drawLine(width - 1, height - 1, width - 1, 0);

        g.translate(-x, -y);
    }

    @Override
    public final Insets getBorderInsets(final Component component) {
        return new Insets(2, 2, 2, 2);
    }

    @Override
    public final Insets getBorderInsets(final Component component, final Insets insets) {

        // Fills the caller's Insets in place and returns it, so no new object is allocated.
        insets.bottom = 2;
        insets.right = 2;
        insets.top = 2;
        insets.left = 2;

        return insets;
    }

    @Override
    public final boolean isBorderOpaque() {
        // Declaring the border opaque tells Swing that it paints every pixel of its area.
        return true;
    }
}
