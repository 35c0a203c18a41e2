package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;

/**
 * A toggle button whose border reflects its selection and rollover states
 */
public final class BorderedToggleButton extends JToggleButton {
	
	/**
	 * Border applied to a deselected button without a rollover
	 */
	private static final Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

	/**
	 * Border applied to a deselected button with a rollover
	 */
	private static final Border etchedBorder = BorderFactory.createEtchedBorder();

	/**
	 * Border applied to a selected button without a rollover
	 */
	private static final Border loweredBorder = BorderFactory.createLoweredBevelBorder();

	/**
	 * Border applied to a selected button with a rollover
	 */
	private static final Border raisedBorder = new BevelBorder(BevelBorder.LOWERED, Colors.defaultColor.brighter(), Colors.defaultColor.darker());

	/**
	 * The button size
	 */
	private Dimension size;


	/**
	 * Constructs the button
	 * 
	 * @param action  The action to execute when the button is pressed
	 */
	public BorderedToggleButton(Action action) {
		super(action);
		init();
	}

	/**
	 * Constructs the button
	 * 
	 * @param icon  Icon displayed on the button
	 * @param selected  Whether the button is pressed
	 */
	public BorderedToggleButton(Icon icon, boolean selected) {
		// A null text is passed so that only the icon is shown.
		super(null, icon, selected);
		init();
	}

	/**
	 * Initializes the button border properties
	 */
	private void init() {
		setOpaque(true);
		setRequestFocusEnabled(true);
		setRolloverEnabled(true);
		setBorderPainted(true);
	}

	/**
	 * Sets the button's size to the height and width of the icon plus a border
	 * around the button
	 * 
	 * @param icon  The icon displayed on the button
	 */
	@Override
	public final void setIcon(Icon icon) {
		if (icon != null) {
			// Four pixels are added to each dimension for the 2-pixel empty border on each side: a
			// 16x16 icon gives a 20x20 button.
			size = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
		}
		// A null icon keeps the last size, so size stays null until an icon has been set.
		super.setIcon(icon);
	}

	/**
	 * Gets the button's maximum size
	 * 
	 * @return the button's size
	 */
	@Override
	public final Dimension getMaximumSize() {
		// Maximum, minimum and preferred sizes are all the same, so layouts cannot stretch the
		// button; until setIcon runs with a non-null icon the default sizes are used.
		return size != null ? size : super.getMaximumSize();
	}

	/**
	 * Gets the button's minimum size
	 * 
	 * @return the button's minimum size
	 */
	@Override
	public final Dimension getMinimumSize() {
		return size != null ? size : super.getMinimumSize();
	}

	/**
	 * Gets the button's preferred size
	 * 
	 * @return the button's preferred size
	 */
	@Override
	public final Dimension getPreferredSize() {
		return size != null ? size : super.getPreferredSize();
	}

	/**
	 * Paints the button's border according to its selection and rollover states
	 * 
	 * @param graphics  The graphics context
	 */
	@Override
	protected final void paintBorder(Graphics graphics) {
		ButtonUI ui;

		// Set the select color to the default
		if ((ui = getUI()) instanceof SelectColorToggleButtonUI) {
			((SelectColorToggleButtonUI) ui).setSelectColor(Colors.defaultColor);

			// A disabled button keeps whatever border it last had.
			if (model.isEnabled()) {
				// If selected, set border to lowered or lowered plus rollover
				if (isSelected()) {
					if (model.isRollover()) {
						// The border is set only when it differs, because setBorder invalidates
						// and repaints the component and doing that on every paint would schedule
						// further repaints.
						if (getBorder() != raisedBorder) {
							setBorder(raisedBorder);
						}
					} else {
						if (getBorder() != loweredBorder) {
							setBorder(loweredBorder);
						}
					}
				// Set border to etched in rollover and empty otherwise
				} else if (model.isRollover()) {
					if (getBorder() != etchedBorder) {
						setBorder(etchedBorder);
					}
				} else {
					if (getBorder() != emptyBorder) {
						setBorder(emptyBorder);
					}
				}
			}
		} else {
			// With any other UI the border is left as it is and the UI is printed to standard
			// output.
			System.out.println(ui);
		}
		super.paintBorder(graphics);
	}
}
