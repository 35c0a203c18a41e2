/*
 * Starts a CacheScanner for the frame; StartTask queues it after switching the frame to state 2.
 */
package unnamed;

final class LaunchRunnable implements Runnable {
    private StartTask task;

    LaunchRunnable(StartTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        new CacheScanner(this.task.listener.frame).start();
    }
}
