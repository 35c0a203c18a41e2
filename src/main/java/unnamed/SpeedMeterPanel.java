package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

final class SpeedMeterPanel extends JComponent {

    private Dimension preferredSize = new Dimension(205, 45);
	private static final TaskQueue taskQueue = TaskQueue.INSTANCE;
    int tickCount = 1;
    private long totalBytes = 0L;
    /**
     * The tracker's byte counter holds the bytes of the current cycle; this panel resets it.
     */
    private ConnectionTracker tracker = AppConfig.instance.connectionTracker;

    public SpeedMeterPanel() {
        super();
        // attach our repaint thread
        new RepaintThread(this).start();
    }

    @Override
    public final Dimension getPreferredSize() {
        return preferredSize;
    }

    // Paints the counters, the total traffic and the transfer rate.
    @Override
    protected final void paintComponent(Graphics g) {
        // bytes transferred in the current cycle
        int totalBytes = tracker.totalBytes;
        // Active keys count
        g.drawString(tracker.activeKeys.size() + Messages.getMessage(1025), 5, 20);
        // Queued tasks count
        g.drawString(taskQueue.tasks.size() + Messages.getMessage(1024), 5, 40);
        // StringBuilder for the displayed total
        StringBuilder text = new StringBuilder();
        // Adds the current cycle's bytes to the folded total.
        long bytes = totalBytes + this.totalBytes;
        // Try KiloBytes
        long temp = bytes / 1024L;
        if (temp < 1000L) {
            // 1000/1024 is about 0.9766, so a 0..1023 remainder becomes a 0..999 fraction; 512
            // bytes gives 499, shown as ".499".
            int frag = (int) ((double)(bytes % 1024L) *.975585937);
            text.append(temp);
            // Zero-pads the fraction to three digits, so 5 shows as ".005".
            if (frag < 10) { text.append(".00"); }
            else if (frag < 100) { text.append(".0"); }
            else { text.append("."); }
            text.append(frag);
            text.append(" KB");
        }
        // Try MegaBytes
        else if (temp / 1024L < 1000L) {
            // The kilobyte remainder gives the fraction of a megabyte.
            int frag = (int) ((double)(temp % 1024L) *.975585937);
            temp /= 1024L;
            text.append(temp);
            if (frag < 10) { text.append(".00"); }
            else if (frag < 100) { text.append(".0"); }
            else { text.append("."); }
            text.append(frag);
            text.append(" MB");
        }
        // GigaBytes
        else {
            // Moves from KB to MB first, so the MB remainder gives the fraction of a gigabyte.
            temp /= 1024L;
            int frag = (int) ((double)(temp % 1024L) *.975585937);
            temp /= 1024L;
            text.append(temp);
            if (frag < 10) { text.append(".00"); }
            else if (frag < 100) { text.append(".0"); }
            else { text.append("."); }
            text.append(frag);
            text.append(" GB");
        }
        g.drawString(text.toString(), 120, 20);
        // Average rate over the current cycle
        g.drawString(totalBytes / tickCount + " Bytes/s", 120, 40);
        // every 24 ticks fold the cycle's bytes into the total
        // and start a new cycle
        if (tickCount == 24) {
            // After 24 ticks the cycle folds into the total and the tracker counter is reset.
            this.totalBytes += totalBytes;
            tickCount = 1;
            tracker.totalBytes = 0;
        }
    }
}
// #end of file
