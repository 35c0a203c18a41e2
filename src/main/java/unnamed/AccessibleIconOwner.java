package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.Icon;

/**
 * An accessible icon whose image reflects the size of the task queue: one
 * image for an empty queue, and further images for up to 10, up to 100 and
 * more than 100 tasks. A counter is drawn in the lower right corner.
 */
final class AccessibleIconOwner implements Accessible, Icon {

	/** The task queue containing the pending tasks */
	private static final TaskQueue taskQueue = TaskQueue.INSTANCE;

	/** The empty icon image */
	private Image emptyImage;

	/** The small icon image */
	private Image smallImage;

	/** The medium icon image */
	private Image mediumImage;

	/** The large icon image */
	private Image largeImage;

	/** The drawing font which is used for painting the counter */
	private Font badgeFont = new Font("Arial", Font.PLAIN, 9);

	/** The associated icon context */
	private AccessibleIconContext accessibleContext = null;

	/** The text to be displayed as tooltip */
	String description = Messages.getMessage(1042);

	/**
	 * Creates the accessible icon.
	 */
	AccessibleIconOwner() {
		accessibleContext = new AccessibleIconContext(this);
		emptyImage        = Icons.getIcon(44).getImage();
		smallImage        = Icons.getIcon(45).getImage();
		mediumImage       = Icons.getIcon(46).getImage();
		largeImage        = Icons.getIcon(47).getImage();
	}

	/**
	 * Returns the associated (accessible) icon context.
	 * 
	 * @return the icon context
	 */
	@Override
	public final AccessibleContext getAccessibleContext() {
		return accessibleContext;
	}

	/**
	 * Returns the preferred height of the icon.
	 * 
	 * @return the icon height
	 */
	@Override
	public final int getIconHeight() {
		// The fixed 20x20 size is what the badge offsets in paintIcon assume.
		return 20;
	}

	/**
	 * Returns the preferred width of the icon.
	 * 
	 * @return the icon width
	 */
	@Override
	public final int getIconWidth() {
		return 20;
	}

	/**
	 * Draws the icon in the provided graphics context. It first draws the image
	 * representing the current task queue size (as described above) followed
	 * by the counter in the lower right icon corner.
	 * 
	 * @param component the component to paint into
	 * @param graphics the graphics context
	 * @param x the starting x position
	 * @param y the starting y position
	 */
	@Override
	public final void paintIcon(Component component, Graphics graphics, int x, int y) {
		// Image thresholds: 0 tasks empty, 1 to 10 small, 11 to 100 medium, more than 100 large.
		int taskCount = taskQueue.tasks.size();

		Image icon = taskCount == 0 ?
		  emptyImage : taskCount < 11 ?
		  smallImage : taskCount < 101 ?
		  mediumImage : largeImage;

		graphics.drawImage(icon, x, y, component);
		graphics.setFont(badgeFont);
		graphics.setColor(Color.BLACK);
		// A single digit starts at x+15 and longer numbers at x+11, shifted left to fit the right
		// edge. Baseline y+19 is one pixel above the bottom of the 20-pixel icon.
		graphics.drawString(Integer.toString(taskCount), x + (taskCount < 10 ? 15 : 11), y + 19);
	}
}
