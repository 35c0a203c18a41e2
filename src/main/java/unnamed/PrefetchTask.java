/*
 * Fetches one queued link into the cache: run calls fetch, logs any exception, closes the
 * connection and signals the prefetch queue. fetch returns early for entries already cached, not
 * storable, without a local file, or while offline.
 */
package unnamed;

import java.io.File;

/**
 * One prefetch: fetches a queued link into the cache unless it is there already, and queues the
 * links of a fetched page one level less deep.
 */
final class PrefetchTask extends AbstractExchange implements Runnable {

    private final boolean isLink;

    PrefetchTask(Profile profile, Download download, String referer, int depth, boolean isLink) {
        super(profile);
        this.cacheEntry = download;
        this.url = download.url;
        this.referer = referer;
        this.depth = depth;
        this.isLink = isLink;
        this.role = 2;
    }

    @Override
    public final void run() {
        try {
            fetch();
        } catch (Exception e) {
            logError(" ", e);
        } finally {
            if (protocolHandler != null) {
                protocolHandler.disconnect();
            }
            // In finally, so the queue hears of every ended job, also after an early return or an
            // exception.
            prefetchQueue.dispatch(1);
        }
    }

    private void fetch() throws Exception {
        cacheEntry.checkFile();
        if (cacheEntry.fromCache || !cacheEntry.isCacheable() || cacheEntry.localFile == null || !context.online) {
            return;
        }
        buildRequest();
        selectHandler();
        // Only a 200 answer is kept; entries queued as links must also pass isAcceptable.
        if (response.statusCode != 200 || isLink && !isAcceptable()) {
            protocolHandler.disconnect();
            return;
        }
        File target = cacheEntry.localFile;
        File folder = target.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            protocolHandler.disconnect();
            return;
        }
        // Writing to a .tmp file and renaming it keeps a half-written body from standing as the
        // cache file.
        File temp = new File(target.getPath() + ".tmp");
        RawContent content = protocolHandler.retrieveFile(temp);
        target.delete();
        if (!temp.renameTo(target)) {
            temp.delete();
            return;
        }
        mode = 8;
        if (options.logPrefetch) {
            logStatus();
        }
        // Links are queued one level less deep: depth 3 queues them at 2, while depth 1 queues
        // none.
        if (response.isContentTypeOf("text/html") && depth > 1) {
            pageParser = new HtmlPageProcessor(this);
            pageParser.parse(content, url, context);
            queueLinkedResources(depth - 1);
        }
    }
}
