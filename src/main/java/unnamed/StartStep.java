/*
 * Step whose first stop() in dialog mode starts a MainFrameThread. Every stop() posts a
 * StartStepTask, which navigates to getSize2(): 29 when pages[18] exists, otherwise 36.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class StartStep implements Logger {
    PageNavigator host;

    private boolean started = false;

    @Override
    public final void stop() {
        if (!started) {
            started = true;

            new MainFrameThread().start();
        }

        SwingUtilities.invokeLater(new StartStepTask(this));
    }

    @Override
    public final int getSize2() {
        return host.pages[18] != null ? 29 : 36;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    StartStep(PageNavigator settings) {
        this.host = settings;

        // Outside dialog mode started begins true, so this step never starts the main frame
        // thread.
        started = !host.dialogMode;
    }
}
