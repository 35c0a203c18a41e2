package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Fixed border for component specific use. This border highlights the top and bottom of components.
 */
public final class TopBottomBevelBorder extends AbstractBorder {
	// Colors
	private static final Color shadowColor = new Color(128, 128, 128);

	/**
	 * Draws the border.
	 */
	@Override
	public final void paintBorder(final Component component, final Graphics g, final int x, final int y, final int width,
			final int height) {
		// Get current color
		final Color old = g.getColor();

		// Draw black top line, then gray shadow and white highlight lines at the bottom
		g.setColor(Color.BLACK);
		// One black pixel row at the top, matching the top inset of 1.
		g.drawLine(x, y, width - 1, y);
		g.setColor(TopBottomBevelBorder.shadowColor);
		g.drawLine(x, height - 2, width - 1, height - 2);
		g.setColor(Color.WHITE);
		g.drawLine(x, height - 1, width - 1, height - 1);

		// Reset color
		g.setColor(old);
	}

	/**
	 * Fixed size function, returns fixed insets.
	 */
	@Override
	public final Insets getBorderInsets(final Component c) {
		// Insets of 1 at the top and 2 at the bottom, matching the three drawn lines.
		return new Insets(1, 0, 2, 0);
	}

	/**
	 * Fixed size insets function, returns insets updated to fixed size.
	 */
	@Override
	public final Insets getBorderInsets(final Component c, final Insets insets) {
		// Fills the given Insets object in place, as the one-argument version does with a new one.
		insets.top = 1;
		insets.bottom = 2;
		insets.left = insets.right = 0;
		return insets;
	}
}
