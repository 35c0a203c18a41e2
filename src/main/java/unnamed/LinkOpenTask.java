/*
 * Opens the link URL held by the listener's pane.
 */
package unnamed;

final class LinkOpenTask implements Runnable {

    private LinkListener2 listener;

    LinkOpenTask(LinkListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Reads the pane's url when the task runs on the event thread, not when it was queued.
        AppConfig.instance.openUrl(listener.owner.url);
    }
}
