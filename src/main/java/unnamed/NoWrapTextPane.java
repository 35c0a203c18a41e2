/*
 * A text pane that never tracks the viewport width, so lines are not wrapped and scroll
 * horizontally instead.
 */
package unnamed;

import javax.swing.JTextPane;

final class NoWrapTextPane extends JTextPane {
    @Override
    public final boolean getScrollableTracksViewportWidth() {
        return false;
    }
}
