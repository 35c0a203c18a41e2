package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * Panel with a gradient background and an optional rotated watermark text.
 */
public final class WatermarkPanel extends JPanel {
    private boolean fillViewport;
    private boolean showWatermark;
    private Font watermarkFont = new Font("Hevetica", Font.BOLD, 40);
    private boolean trueColor;

    /**
     * Creates the panel.
     * 
     * @param fillViewport if false, the width follows an enclosing viewport
     * @param hideWatermark if true, no watermark text is painted
     */
    public WatermarkPanel(boolean fillViewport, boolean hideWatermark) {
        super();
        this.fillViewport = fillViewport;
        this.showWatermark = !hideWatermark;
        setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
        // A color depth of 24 bits or more enables the gradient; below that, one flat color avoids
        // banding.
        int bitDepth = getToolkit().getColorModel().getPixelSize();
        this.trueColor = bitDepth >= 24;
    }

    /**
     * Get the preferred size; inside a viewport and unless fillViewport is set, the width follows the viewport.
     * 
     * @return the preffered dimension
     */
    @Override
    public final Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Inside a viewport, the width tracks the viewport so no horizontal scrolling happens. The
        // height rises to the UI minimum only when the viewport is shorter than it, and a height
        // of 0 is ignored.
        if (!fillViewport && (getParent() instanceof JViewport)) {
            JViewport viewport = (JViewport) getParent();
            int w = viewport.getWidth();
            int h = dim.height;
            int vh = viewport.getHeight();
            Dimension dim2 = ui.getMinimumSize(this);
            if (dim2 != null && vh != 0 && vh < dim2.height)
                h = dim2.height;
            dim = new Dimension(w, h);
        }
        return dim;
    }

    /**
     * Paint the background and the watermark.
     * 
     * @param graphics the graphics context to stamp on
     */
    @Override
    protected final void paintComponent(Graphics graphics) {
        int w = getWidth();
        int h = getHeight();
        Graphics2D g2D = (Graphics2D) graphics;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (trueColor) {
            Paint background = new GradientPaint(0, 0, Color.WHITE, w, h, Colors.defaultColor);
            g2D.setPaint(background);
        } else
            g2D.setColor(Colors.defaultColor);
        g2D.fillRect(0, 0, w, h);

        if (showWatermark) {
            Color watermarkColor = Color.LIGHT_GRAY.brighter();
            g2D.setColor(watermarkColor);
            g2D.setFont(watermarkFont);
            // The text is rotated 45 degrees around its own anchor point. The old transform is
            // restored afterwards, so later painting is not rotated.
            int x = w / 2 - 100;
            int y = 300;
            AffineTransform oldTx = g2D.getTransform();
            AffineTransform transform = AffineTransform.getRotateInstance(-Math.PI / 4d, x, y);
            g2D.transform(transform);
            g2D.drawString("Only Professional", x, y);
            g2D.setTransform(oldTx);
        }
    }
}
