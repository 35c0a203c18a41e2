/*
 * Sizes the text pane to the width of the JViewport found two or four containers up, less a
 * margin, so the text wraps to the visible area. Without such a viewport the superclass size is
 * returned unchanged.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JTextPane;
import javax.swing.JViewport;

/**
 * A JTextPane whose preferred width follows the width of the enclosing
 * {@linkplain JViewport}.
 */
final class FittingEditorPane extends JTextPane
{
    @Override
    public final Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        Container parent = getParent();

        if(parent != null)
        {
            int widthOffset = 40;

            Container grandParent = parent.getParent();

            // Inside a TitledPanel the viewport sits two levels higher, and the wider 100 pixel
            // margin replaces 40.
            if(grandParent instanceof TitledPanel)
            {
                grandParent = grandParent.getParent().getParent();
                widthOffset = 100;
            }

            if(grandParent instanceof JViewport)
            {
                JViewport viewport = (JViewport) grandParent;

                int viewportWidth = viewport.getWidth();
                int preferredHeight = size.height;
                int viewportHeight = viewport.getHeight();
                Dimension minimumSize = getMinimumSize();

                // A zero height means the viewport has no size yet, so the preferred height is
                // kept.
                if(viewportHeight != 0 && viewportHeight < minimumSize.height)
                    preferredHeight = minimumSize.height;

                // For a 500 pixel wide viewport directly above, the width becomes 500 - 40 = 460.
                size = new Dimension(viewportWidth - widthOffset,
                                     preferredHeight);
            }
        }

        return size;
    }
}
