/*
 * A flat icon button whose minimum, maximum and preferred sizes are locked to the icon size plus a
 * border margin. Once an icon is set, layouts cannot stretch or shrink it. Its border and
 * background are chosen anew on every border paint from the button model's selected and rollover
 * states. The Enter key, released while the button has focus, fires the button's action listener.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public final class CompactButton extends JButton {

    /**
     * Shared 2-pixel margin used in the idle state, when the button is neither selected nor under
     * the mouse.
     */
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    /**
     * Null means no icon was set, and the sizing methods then fall back to the normal button size.
     */
    private Dimension fixedSize = null;

    public CompactButton() {
        // The cast chooses the private Icon constructor, which gives no icon and therefore no
        // fixed size.
        this((Icon) null);
    }

    public CompactButton(final Action action) {
        super(action);
    }

    private CompactButton(final Icon icon) {

        // The default margin is 4 pixels in total, spread across both sides of the icon.
        this(icon, 4);
    }

    private CompactButton(final Icon icon, final int border) {

        super(null, icon);
        // Runs after super, so the margin given here sets the final size rather than the 0 margin
        // that setIcon uses. For example, a 16x16 icon with a margin of 4 gives a fixed size of
        // 20x20.
        applyFixedSize(icon, border);
        setOpaque(false);
        setRequestFocusEnabled(false);
        setRolloverEnabled(true);
        setBorderPainted(true);

        final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        // The keystroke is bound to the key release, so holding Enter does not fire repeatedly.
        registerKeyboardAction(actionListener, enter, WHEN_FOCUSED);
    }

    public CompactButton(final Icon icon, final byte z) {
        this(icon);
    }

    public CompactButton(final Icon icon, final int border, final byte z) {
        this(icon, border);
    }

    @Override
    public final Dimension getMaximumSize() {
        // Maximum and minimum both return the preferred size, which pins the button to one size in
        // any layout.
        return getPreferredSize();
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public final Dimension getPreferredSize() {
        return fixedSize != null
                ? fixedSize
                : super.getPreferredSize();
    }

    private void applyFixedSize(final Icon icon, final int border) {

        if (icon != null) {
            fixedSize = new Dimension(icon.getIconWidth() + border, icon.getIconHeight() + border);
            setPreferredSize(fixedSize);
            setMinimumSize(fixedSize);
        }
        else
            fixedSize = null;
    }

    @Override
    protected final void paintBorder(final Graphics g) {

        // The four states map as follows. Selected with rollover gives an etched border on the
        // fill colour. Selected alone gives no border on the text colour. Rollover alone gives an
        // etched border on the border colour. Idle gives the empty margin on the default colour.
        if (model.isSelected()) {
            if (model.isRollover()) {
                setBorder(BorderFactory.createEtchedBorder());
                setBackground(Colors.fillColor);
            }
            else {
                setBorder(BorderFactory.createEmptyBorder());
                setBackground(Colors.textColor);
            }
        }
        else if (model.isRollover()) {
            setBorder(BorderFactory.createEtchedBorder());
            setBackground(Colors.borderColor);
        }
        else {
            setBorder(emptyBorder);
            setBackground(Colors.defaultColor);
        }

        super.paintBorder(g);
    }

    @Override
    public final void setIcon(final Icon icon) {
        super.setIcon(icon);
        // The margin here is 0, so the button becomes exactly the icon's size. A null icon clears
        // the fixed size.
        applyFixedSize(icon, 0);
    }
}
