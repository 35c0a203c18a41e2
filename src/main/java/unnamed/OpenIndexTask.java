package unnamed;

/** task to open the documentation index
 */
final class OpenIndexTask implements Runnable {

    OpenIndexTask() {}

    public final void run() {
        // Passes the browser program and the docs index resource to UrlOpener.open.
        UrlOpener.open(IndexerWindow.app.browserProgram, IndexerWindow.app.resolveDocumentationUrl(Config.SEARCH, "index"));
    }
}
