package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Fixed border for component specific use. This border highlights the bottom of components.
 */
public final class BottomBevelBorder extends AbstractBorder {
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

		// Draw gray shadow and white highlight lines at the bottom
		g.setColor(BottomBevelBorder.shadowColor);
		// The lines use the width and height with x, but not y, so they match the insets only when
		// y is 0. The bottom two pixels hold a gray line with a white one below.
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
		// Matches the drawing: two pixels at the bottom, none elsewhere.
		return new Insets(0, 0, 2, 0);
	}

	/**
	 * Fixed size insets function, returns insets updated to fixed size.
	 */
	@Override
	public final Insets getBorderInsets(final Component c, final Insets insets) {
		// Overwrites and returns the given Insets object instead of creating a new one.
		insets.bottom = 2;
		insets.left = insets.top = insets.right = 0;
		return insets;
	}
}
