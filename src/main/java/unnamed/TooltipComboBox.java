package unnamed;

import javax.swing.JComboBox;

/**
 * Combo box over prefetch depths whose tooltip describes the selected depth: 0 none, 1 the linked
 * pages, more the given number of link levels.
 */
public final class TooltipComboBox extends JComboBox {

	/**
	 * Creates a depth combo box; the first depth is selected.
	 *
	 * @param depths the depths offered
	 */
	public TooltipComboBox(int[] depths) {

		// depths must not be empty, since depths[0] throws otherwise.
		super(new IntComboModel(depths, depths[0]));
	}

	/**
	 * Selects the entry and sets the tooltip to the description of its depth.
	 *
	 * @param entry the selected depth, an Integer
	 */
	@Override
	public final void setSelectedItem(Object entry) {

		// The selection changes first, so the tooltip is built for the entry just selected.
		super.setSelectedItem(entry);

		String tooltip = null;

		// A null selection clears the tooltip.
		if (entry != null) {
			StringBuilder builder = new StringBuilder(100);
			builder.append("<html>").append(Messages.getMessage(1040)).append("<br>");

			// entry must be an Integer; any other type throws ClassCastException at the cast
			// below.
			int depth;

			// The same texts as the main window's prefetch status.
			if ((depth = ((Integer) entry).intValue()) == 0) {
				builder.append(Messages.getMessage(1038));
			} else if (depth == 1) {
				builder.append(Messages.getMessage(1036));
			} else {
				// For depth 3 the message gets "3" as its argument.
				Messages.appendMessage(builder, 1034, Integer.toString(depth));
			}

			tooltip = builder.toString();
		}

		setToolTipText(tooltip);
	}
}
