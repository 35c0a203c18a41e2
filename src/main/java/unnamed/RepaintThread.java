package unnamed;

import javax.swing.SwingUtilities;

final class RepaintThread extends Thread {

    final SpeedMeterPanel panel;

    RepaintThread(SpeedMeterPanel panelIn) {
        super("");
        panel = panelIn;
        // Low priority, since the thread only schedules repaints.
        setPriority(MIN_PRIORITY);
    }

    @Override
    public final void run() {
        // Runs forever; an interrupt resets the count instead of ending the thread.
        while (true) {
            try {
                // update time interval is 5 seconds
                sleep(5000L);
            } catch (InterruptedException e) {
                // reset counter
                panel.tickCount = 1;
            }
            // count the elapsed tick
            ++panel.tickCount;

            // attempt a refresh
            if (panel.isDisplayable()) {
                // The repaint is queued on the event thread and skipped while the panel is not
                // displayable.
                SwingUtilities.invokeLater(new RepaintTask(this));
            }
        }
    }
}
// #end of file
