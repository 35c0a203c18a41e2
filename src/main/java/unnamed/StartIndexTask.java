/*
 * On the event thread, calls runDeferred(false) and saves settings before starting the
 * IndexThread, which calls runDeferred(true) when it ends.
 */
package unnamed;

/** task that starts the indexing operation
 */
final class StartIndexTask implements Runnable {
    private StartIndexListener listener;

    StartIndexTask(StartIndexListener listener) {
        this.listener = listener;
    }

    public final void run() {
        IndexerWindow indexerWindow = listener.frame;
        indexerWindow.runDeferred(false);
        indexerWindow.saveSettings();
        new IndexThread(indexerWindow).start();
    }
}
