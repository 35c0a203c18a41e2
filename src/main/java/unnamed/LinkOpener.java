/*
 * Runnable queued on the event thread by LinkListener; it has the listener's AppConfig handler
 * open the stored URL.
 */
package unnamed;

final class LinkOpener implements Runnable {

    
    private String url;
    private LinkListener owner;
    
    
    LinkOpener(LinkListener owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    
    @Override
    public final void run() {
        /**
         * Let the handler open the URL
         */
        owner.handler.openUrl(url);
    }
}
