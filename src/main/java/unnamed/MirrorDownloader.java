/*
 * Runs one mirror crawl for a MirrorSettings entry, one level at a time. Each pass of processQueue
 * turns every pending URL into the current level and loads each one from cache or the network.
 * HTML pages are parsed, and touchCacheFile queues their links for the next level while
 * pageCounter is within depthLimit. The file, megabyte and time limits are set at the start of
 * processQueue and checked after every URL. The constructor opens the optional report and
 * not-found report with a shared header, and finish closes them and deletes any that received no
 * writes. It then clears the entry's running flag and refreshes the MirrorConfigPanel.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

public final class MirrorDownloader extends CrawlTask {

    /**
     * The header starts with AppFeatures.createHeader, then adds a mirrorSet= and a surfSet= line,
     * each ending in CRLF, and a blank line. It is written in UTF-8 to each report that opens.
     */
    public MirrorDownloader(MirrorConfigPanel mirrorConfig, MirrorSettings settings) {
        super(mirrorConfig, settings, "/mirror/");
        stopButton.setText(Messages.getMessage(167));
        String header = AppFeatures
                .createHeader("MM3-WebAssistant Mirror ", 1).append("mirrorSet=")
                .append(settings.name).append("\r\nsurfSet=")
                .append(profile.name).append("\r\n\r\n").toString();
        // If opening or writing the report fails, the error is logged, any partly created file is
        // deleted, and both the stream and file are nulled. processQueue and finish then treat the
        // report as off, because they test outputStream and outputFile for null.
        if (settings.isReport) {
            try {
                openOutputDir("report/mirror/");
                outputStream.write(header.getBytes("UTF-8"));
            } catch (Exception e) {
                logException(Messages.formatMessage(170, new StringBuilder(
                        "report/mirror/").append(settings.outputName)
                        .toString()), e);
                if (outputFile != null) {
                    try {
                        outputFile.delete();
                    } catch (Exception ignored) {
                    }
                }
                outputStream = null;
                outputFile = null;
            }
        }
        // The fileNotFound report is opened only when appConfig.reportMissing is set. Both the
        // success and failure paths return straight away.
        if (appConfig.reportMissing) {
            openNotFoundReport("report/mirror/fileNotFound/");
            if (notFoundStream != null) {
                try {
                    notFoundStream.write(header.getBytes("UTF-8"));
                    return;
                } catch (Exception e) {
                    logException(Messages.formatMessage(170, new StringBuilder("report/mirror/fileNotFound/")
                                    .append(settings.outputName).toString()),
                            e);
                    if (notFoundFile != null) {
                        try {
                            notFoundFile.delete();
                        } catch (Exception ignored) {
                        }
                    }
                    notFoundStream = null;
                    notFoundFile = null;
                    return;
                }
            }
        }
    }

    @Override
    public final void processQueue() {
        // The limits are recomputed on every call from the entry's with* flags, and a disabled
        // limit becomes its type's MAX_VALUE, so its check can never fire.
        MirrorSettings settings = (MirrorSettings) this.site;
        depthLimit = settings.withDepth ? settings.depth : Integer.MAX_VALUE;
        fileLimit = settings.withFile ? settings.file : Long.MAX_VALUE;
        // The stored value is in megabytes, and two 10-bit shifts multiply it by 1,048,576; for
        // example, 5 becomes 5,242,880 bytes. The cast binds before the shifts, so the arithmetic
        // is done in long.
        byteLimit = settings.withVolume ? (long) settings.volume << 10 << 10 : Long.MAX_VALUE;
        // Minutes are turned into an absolute deadline: 30 gives now plus 1,800,000 ms. The 60L
        // makes the multiplication long.
        deadlineMillis = settings.withTime ? settings.time * 60L * 1000L + System.currentTimeMillis() : Long.MAX_VALUE;
        filesDownloaded = 0L;
        bytesDownloaded = 0L;
        // The outer loop handles one level per pass. Setting runState to 2 on a limit ends both
        // this loop and the inner one.
        while (runState == 1 && !pendingMap.isEmpty()) {
            // The current level becomes doneMap, and a fresh pendingMap ordered by urlComparator
            // collects the next level. touchCacheFile looks in both maps, so a link that is
            // already queued is reused rather than added twice.
            doneMap = pendingMap;
            pendingMap = new TreeMap<>(urlComparator);
            int remaining = doneMap.size();
            log(0, Messages.formatMessageArgs(162,
                    new String[]{Integer.toString(pageCounter++), Integer.toString(remaining)}));
            // Reporting needs both the entry flag and an open stream. Pages served from cache are
            // reported only when reportMode is 1.
            boolean report = ((MirrorSettings) site).isReport && outputStream != null;
            boolean reportCached = report && ((MirrorSettings) site).reportMode == 1;
            Iterator<ResourceMatcher> it = doneMap.values().iterator();
            while (runState == 1 && it.hasNext()) {
                boolean fetched = false;
                try {
                    ResourceMatcher matcher = it.next();
                    currentTask = matcher.request;
                    // The same task may pass through this loop several times, for example after a
                    // redirect or an authentication challenge. It repeats until a branch sets
                    // currentTask to null.
                    do {
                        currentUrl = currentTask.url;
                        logRequestHeader(remaining, verbose ? null : "");
                        currentRule = null;
                        int action;
                        // A classifyAction result of 5 marks the URL done and 32 marks it failed,
                        // both without loading it. Any other value loads it and is refined again
                        // on a 200 response.
                        if ((action = classifyAction(matcher)) == 5) {
                            markDone();
                        } else if (action == 32) {
                            markFailed();
                        } else {
                            // The second argument is true when bit 8 of the matcher's missCount is
                            // set.
                            loadFromCache(true, (matcher.missCount & 8) > 0);
                            switch (lastResponse.statusCode) {
                                case 200: {
                                    int refined;
                                    if ((refined = refineAction(matcher, action)) == 10) {
                                        markDone();
                                    } else if (refined == 32) {
                                        markFailed();
                                    } else {
                                        visitedSet.add(currentTask.key);
                                        ++filesDownloaded;
                                        // A task whose isLocal() is true counts as a duplicate. It
                                        // is neither parsed nor reported.
                                        boolean duplicate = currentTask.isLocal();
                                        if ("text/html".equals(lastResponse.contentType) && !duplicate) {
                                            referer = currentUrl.href;
                                            RawContent content;
                                            // A cached HTML page takes its content from
                                            // documentFetcher without counting bytes. A fetched
                                            // one is retrieved into localFile, adds its length to
                                            // bytesDownloaded and sets fetched, which later
                                            // enables the wait countdown.
                                            if (currentTask.fromCache) {
                                                content = documentFetcher.getContent();
                                                if (reportCached) {
                                                    writeRequest(referer);
                                                }
                                            } else {
                                                content = connection.retrieveFile(currentTask.localFile);
                                                fetched = true;
                                                this.bytesDownloaded += content.length2();
                                                if (report) {
                                                    writeRequest(referer);
                                                }
                                            }
                                            // Parsing fills results. collectResources and
                                            // touchCacheFile then queue this page's links and
                                            // resources.
                                            this.results.parse(content, currentUrl, this.profile);

                                            this.results.collectResources();
                                            touchCacheFile();

                                            referer = null;
                                            ++this.okCount;
                                            currentTask = null;

                                            // This leaves the switch with currentTask null, which
                                            // ends the do-while for this URL.
                                            break;
                                        }
                                        // Non-HTML content and duplicates are saved to localFile
                                        // only when they do not come from the cache. In either
                                        // case they are reported only when they are not
                                        // duplicates.
                                        if (currentTask.fromCache) {
                                            if (!duplicate && reportCached) {
                                                writeRequest(currentUrl.href);
                                            }
                                        } else {
                                            connection.downloadTo(currentTask.localFile);
                                            fetched = true;
                                            if (!duplicate && report) {
                                                writeRequest(currentUrl.href);
                                            }
                                        }

                                        ++errorCount;
                                    }

                                    referer = null;
                                    currentTask = null;

                                    break;
                                }
                                // After a 302, the connection gets a noop and the redirect is
                                // handled, and referer becomes the current URL. The do-while
                                // repeats if currentTask is still set.
                                case 302:
                                    if (connection != null) {
                                        connection.noop();
                                    }

                                    handleRedirect(true);
                                    referer = currentUrl.toString();
                                    authRetry = false;
                                    if (currentTask != null) {
                                    }
                                    break;
                                // The 401 and 407 handlers decide through currentTask whether the
                                // same task is retried.
                                case 401:
                                    handleUnauthorized(true);
                                    break;
                                case 407:
                                    handleProxyAuth(true);
                                    break;
                                // Any other status is written as an error response and ends the
                                // task.
                                default:
                                    writeErrorResponse(true, null);
                                    currentTask = null;
                                    break;
                            }
                        }
                    } while (currentTask != null);
                    authRetry = false;
                } catch (Exception e) {
                    writeErrorResponse(true, e);
                }
                --remaining;
                // The limits are checked in order after each URL: files, bytes, time. The first
                // one reached sets runState to 2 and logs which limit stopped the crawl. Files
                // stop at equality, so a limit of 100 stops right after the 100th counted file.
                // Bytes and time stop only once the limit is exceeded.
                if (filesDownloaded >= fileLimit) {
                    runState = 2;
                    log(3, Messages.getMessage(230) + Messages.getMessage(238));

                    continue;
                }
                if (bytesDownloaded > byteLimit) {
                    runState = 2;
                    log(3, Messages.getMessage(230) + Messages.getMessage(236));

                    continue;
                }
                if (System.currentTimeMillis() > deadlineMillis) {
                    runState = 2;
                    log(3, Messages.getMessage(230) + Messages.getMessage(233));

                    continue;
                }
                // The countdown runs only after a real network fetch, never after a cache hit, a
                // skip or a stopped crawl.
                if (fetched && ((MirrorSettings) site).wait) {
                    showCountdown();
                }
            }
            // The per-request state is cleared between levels.
            referer = null;
            currentTask = null;
            currentUrl = null;
            lastRequest = null;
            lastResponse = null;
        }
    }

    @Override
    public final void finish() {
        // The report stream is flushed and closed with errors ignored, then the not-found report
        // is closed and logins are stored. MirrorFinishTask is queued on the event thread before
        // the summaries are printed.
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Exception ignored) {
            }
        }
        closeNotFoundReport();

        storeLogins();

        try {
            SwingUtilities.invokeLater(new MirrorFinishTask(this));
        } catch (Exception ignored) {
        }
        printFilterEntries();
        collectFailures();
        printSummary();
        // With writeCount above zero, the report location (proxy address plus /mirror/ and
        // outputName) is logged and stopButton is relabelled and left enabled. Otherwise the
        // button is disabled and the empty report file is deleted.
        if (writeCount > 0) {
            StringBuilder builder = new StringBuilder(60);
            appConfig.appendProxyAddress(builder);
            log(2, Messages.formatMessage(149, builder.append("/mirror/").append(
                    ((MirrorSettings) site).outputName).toString()));
            stopButton.setText(Messages.getMessage(163));
            setControlEnabled(stopButton, true);
        } else {
            setControlEnabled(stopButton, false);
            if (outputFile != null) {
                outputFile.delete();
            }
        }

        // The not-found report is kept only if errorWriteCount is positive, in which case its
        // location is logged.
        if (notFoundFile != null) {
            if (errorWriteCount == 0) {
                notFoundFile.delete();
            } else {
                StringBuilder builder = new StringBuilder(60);
                appConfig.appendProxyAddress(builder);
                log(2, Messages.formatMessage(149, builder
                        .append("/mirror/fileNotFound/")
                        .append(((MirrorSettings) site).outputName)
                        .toString()));
            }
        }
        // runState 4 and a false running flag are set before the panel refreshes, so
        // updateEnabledState re-enables the mirror widgets. The window closes when the preferences
        // contain an "exit" key.
        runState = 4;

        ((MirrorSettings) site).running = false;
        searchFrame.updateEnabledState();

        if (searchFrame.preferences.containsKey("exit"))
            searchFrame.closeWindow();
    }

    /**
     * Links are queued only while pageCounter is within depthLimit. Each link becomes one matcher
     * keyed by its key, so duplicate links on a page collapse to the last one. hitCount is 2 for
     * failed keys, 3 for visited ones, and 1 for queued matchers, which are reused with label and
     * keywords cleared. A new link gets 1 if it passes matches() or matchesSecondary(), otherwise
     * 0 and hasUnmatched.
     */
    private void touchCacheFile() {
        if (pageCounter <= depthLimit) {
            UrlFilter rules = ((MirrorSettings) site).rules.findItem(currentTask);

            boolean hasUnmatched = false;
            Map<String, ResourceMatcher> matchers = new HashMap<>();

            for (Download download : (List<Download>) results.links) {
                ResourceMatcher matcher;

                String key;
                if (failedMap.containsKey(key = download.key)) {
                    matcher = new ResourceMatcher(rules, download);
                    matcher.hitCount = 2;
                } else if (visitedSet.contains(key)) {
                    matcher = new ResourceMatcher(rules, download);
                    matcher.hitCount = 3;
                } else {
                    matcher = (ResourceMatcher) doneMap.get(key);
                    if (matcher == null) {
                        matcher = (ResourceMatcher) pendingMap.get(key);
                    }
                    if (matcher != null) {
                        matcher.hitCount = 1;
                        matcher.label = null;
                        matcher.keywords = null;
                    } else {
                        matcher = new ResourceMatcher(rules, download);
                        if (matcher.matches() || matcher.matchesSecondary()) {
                            matcher.hitCount = 1;
                        } else {
                            matcher.hitCount = 0;
                            hasUnmatched = true;
                        }
                    }
                }
                matchers.put(key, matcher);
            }
            enqueueResults(matchers, hasUnmatched, rules);

            // When runState is 3 after enqueueing, the method returns without calling
            // downloadPending and markSkipped. Past the depth limit, those two calls run without
            // any link being queued.
            if (runState == 3) {
                return;
            }
        }
        downloadPending();
        markSkipped();
    }

    @Override
    public final RawContent createResult() {
        return this.connection.retrieveFile(this.currentTask.localFile);
    }

    /**
     * Bytes saved through this path are counted from the response's content length. The HTML path
     * in processQueue counts the retrieved content instead.
     */
    @Override
    public final void saveResult() {
        this.connection.downloadTo(this.currentTask.localFile);
        this.bytesDownloaded += this.lastResponse.getContentLength();
    }

    /**
     * These start as unlimited and are overwritten at the start of each processQueue call.
     */
    private int depthLimit = Integer.MAX_VALUE;
    private long bytesDownloaded = 0L;
    private long byteLimit = Long.MAX_VALUE;
    private long filesDownloaded = 0L;
    private long fileLimit = Long.MAX_VALUE;
    private long deadlineMillis = Long.MAX_VALUE;

}
