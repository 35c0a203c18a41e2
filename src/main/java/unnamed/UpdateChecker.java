package unnamed;

import javax.swing.SwingUtilities;

public final class UpdateChecker extends Thread {

    private Profile p;

    public UpdateChecker(final Profile p) {
        super("");
        this.p = p;
    }

    public final void run() {
        final UpdateConfig ac = new UpdateConfig();
        ac.applyUpdate();

        final long t = System.currentTimeMillis();
        //a stored time in the future is reset
        if (ac.updateTime > t) {
          ac.updateTime = 0L;
        }
        //check once a week or once every 30 days
        final long period = AppConfig.instance.updateStatus == 0 ? 604800000L : 2592000000L;

        // This runs only when the last check is older than the period. For example, 604800000 ms
        // is 7 days and 2592000000 ms is 30 days.
        if (ac.updateTime + period < t) {
            final UpdateChecker2 uc = new UpdateChecker2(p);

            // Sleeps at least once, then keeps waiting in 10-minute steps while online is off.
            do {
                try {
                    //10 minutes
                    sleep(600000L);
                } catch (Exception ignored) {}
            } while (!p.online);

            try {
                // The second check runs only if the first one succeeds. The user is notified only
                // when both succeed.
                if (uc.checkUpdate(ac.count) && uc.checkUpdate(-1L)) {
                    //notify the user
                    SwingUtilities.invokeLater(new ReloadTask());
                }
                // The count and time are saved even when no update was found. An exception skips
                // saving, so the check repeats on the next run.
                ac.count++;
                ac.updateTime = t;
                ac.createUpdateMarker();
            } catch (Exception ignored) {}
        }
    }

    public final String toString() { return null; }
}
