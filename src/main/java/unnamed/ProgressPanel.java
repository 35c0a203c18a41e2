/*
 * A Logger shown as a single progress bar. flush counts one more pending update, and resetProgress
 * zeroes that count and stores a new total. Each then queues a task on the Swing event thread to
 * update the bar. close does nothing.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Panel used to show simple progress.
 */
public final class ProgressPanel extends JPanel implements Logger {

    JProgressBar progressBar;
    int pendingUpdates = 0;
    int total = 0;

    public ProgressPanel() {
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(false);
        setLayout(new BorderLayout());
        add(progressBar, BorderLayout.CENTER);
    }

    public final void flush() {
        ++pendingUpdates;
        SwingUtilities.invokeLater(new ValueSetter(this));
    }

    public final void resetProgress(int total) {
        pendingUpdates = 0;
        this.total = total;
        SwingUtilities.invokeLater(new ProgressBarUpdater(this));
    }

    public final void close() {
    }
}
