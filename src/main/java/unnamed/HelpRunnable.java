package unnamed;

/**
 * Passes the browser program and the frame's label to UrlOpener.open.
 */
final class HelpRunnable implements Runnable {
    private HelpListener listener;

    HelpRunnable(HelpListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UrlOpener.open(SurfSetSelector.app.browserProgram, this.listener.frame.getLabel());
    }
}
