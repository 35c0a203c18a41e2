/*
 * Closing the window runs the frame's exit, which saves the window settings and ends the program.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
    private BaseFrame frame;

    @Override
    public final void windowClosing(WindowEvent event) {
        this.frame.exit();
    }

    WindowCloseListener(BaseFrame frame) {
        this.frame = frame;
    }
}
