package unnamed;

/** task to open the documentation index
 */
final class OpenIndexTask implements Runnable {

    OpenIndexTask() {}

    public final void run() {
        // Passes the application name and the docs index resource to Log.log.
        Log.log(IndexerWindow.app.logPath, IndexerWindow.app.resolveDocumentationUrl(Config.SEARCH, "index"));
    }
}
