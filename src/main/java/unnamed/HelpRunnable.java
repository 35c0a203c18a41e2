package unnamed;

/**
 * Passes the help base and the frame's label to Log.log.
 */
final class HelpRunnable implements Runnable {
    private HelpListener listener;

    HelpRunnable(HelpListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Log.log(SurfSetSelector.app.logPath, this.listener.frame.getLabel());
    }
}
