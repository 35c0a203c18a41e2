package unnamed;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*****************************************************************************************
*  Crawls the queued URLs of an update run, using the cache archive and, if present, the
*  update archive.
*/
final public class UpdateWorker extends CrawlTask {

  /**
   * Cache directories in effect before the constructor replaced them. finish() puts them back, so
   * the swap lasts only for this run.
   */
  private File[] savedFiles;
  //==End of variable section=========================================================



/*****************************************************************************************
*  Creates a new update worker. Collects flags and queue from the UI.
*
* @param  taskPanel       Panel that hosts the controls
* @param  updateSettings  The settings for the update operations
* @param  clearUpdate     If true, all update files are deleted during initialization
*/
  public UpdateWorker(UpdateConfigPanel taskPanel, UpdateSettings updateSettings, boolean clearUpdate) {
    super(taskPanel, updateSettings, "/update/");
    stopButton.setText(Messages.getMessage(168));
    log(2, new StringBuilder(100).append(Messages.getMessage(274)).append(" ").append(profile)
      .append("\n").append(Messages.getMessage(256)).append(" ").append(updateSettings.cacheFile)
      .append("\n").toString());

    // Must be taken before profile.cacheDirs is overwritten below, or the original list is lost.
    savedFiles = profile.cacheDirs;
    // search only the cache unless there is an update archive
    if (updateSettings.updateFile == null) {
      profile.cacheDirs = new File[] {updateSettings.cacheFile};
    } else {
      log(2, new StringBuilder(50).append(Messages.getMessage(254)).append(" ")
        .append(updateSettings.updateFile).append("\n").toString());
      // clear the update archive first if requested
      if (clearUpdate) deleteRecursively(updateSettings.updateFile);
      // open report
      try {
        openOutputDir("report/update/");
        new IoUtils();
        StringBuilder sb = AppFeatures.createHeader("MM3-WebAssistant Update ", 1)
          .append("updateSet=").append(updateSettings.name).append("\r\nsurfSet=")
          .append(profile.name).append("\r\ncacheArchiv=")
          .append(IoUtils.relativePath(appConfig.workDir, updateSettings.cacheFile))
          .append("\r\nupdateArchiv=")
          .append(IoUtils.relativePath(appConfig.workDir, updateSettings.updateFile))
          .append("\r\n\r\n");
        outputStream.write(sb.toString().getBytes("UTF-8"));
      } catch (Exception ex) {
        // If the report header cannot be written, the run is aborted before it starts. The partial
        // file is removed and the fields are nulled so later writes see no report, the controls
        // are disabled, and runState is set to stopped.
        logException(Messages.formatMessage(170,
            new StringBuilder("report/update/").append(updateSettings.outputName).toString()), ex);
        try {
          if (outputFile != null)
            outputFile.delete();
        } catch (Exception ign) {}
        outputFile = null;
        outputStream = null;
        setControlEnabled(stopButton, false);
        setControlEnabled(autoScrollCheck, false);
        setControlEnabled(skipButton, false);
        runState = 4; // stopped
      }
      // open missing file report
      if (appConfig.reportMissing) {
        // The missing-file report is optional and is only opened when appConfig.reportMissing is set.
        openNotFoundReport("report/update/fileNotFound/");
        // openNotFoundReport may leave notFoundStream null. The header is written only if the stream
        // opened.
        if (notFoundStream != null) {
          StringBuilder sb = AppFeatures.createHeader("MM3-WebAssistant Update ", 1)
            .append("updateSet=").append(updateSettings.name).append("\r\nsurfSet=")
            .append(profile.name).append("\r\n\r\n");
          try {
            notFoundStream.write(sb.toString().getBytes("UTF-8"));
          } catch (Exception ex) {
            logException(Messages.formatMessage(170,
                new StringBuilder("report/update/fileNotFound/").append(updateSettings.outputName).toString()), ex);
            // Unlike the main report, a failure here only drops the missing-file report and the
            // run goes on.
            try {
              if (notFoundFile != null)
                notFoundFile.delete();
            } catch (Exception ign) {}
            notFoundFile = null;
            notFoundStream = null;
          }
        }
      }
      // search the update archive before the cache
      profile.cacheDirs = new File[] {updateSettings.updateFile, updateSettings.cacheFile};
    }
    if (updateSettings.reuseHtml) {
      textAgeMillis = taskPanel.dailyValidator.parsed.toMillis();
    }
    if (updateSettings.reuseOther) {
      otherAgeMillis = taskPanel.weeklyValidator.parsed.toMillis();
    }
    // noCacheAgeMillis is the larger of the two windows. For example, 86400000 and 604800000 give
    // 604800000. If only one flag is set, the other field keeps its prior value.
    if (updateSettings.reuseHtml || updateSettings.reuseOther)
      noCacheAgeMillis = textAgeMillis > otherAgeMillis ? textAgeMillis : otherAgeMillis;
  }



/*****************************************************************************************
*  Process the queue, if there is an update archive, pass it off to a private method
*/
  @Override public final void processQueue() {
    // Without an update archive, pages are only read from the cache and nothing is written. With
    // one, each cycle runs touchCacheFile().
    if (((UpdateSettings)site).updateFile == null) { // no update archive
      // Each pass handles one generation. Links found while walking doneMap go into a fresh
      // pendingMap, so the loop ends when a generation adds nothing or runState leaves 1.
      while (runState == 1 && !pendingMap.isEmpty()) { // 1 = running
        // doneMap keeps the current generation so prepareEntries() can reuse matchers already
        // queued in either map.
        doneMap = pendingMap; // switch map
        pendingMap = new TreeMap<String, ResourceMatcher>(urlComparator);
        int todo = doneMap.size();
        log(0, Messages.formatMessageArgs(162,
          new String[] {Integer.toString(pageCounter++), Integer.toString(todo)}));
        Iterator<ResourceMatcher> it = doneMap.values().iterator();
        // now process page tasks
        while (runState == 1 && it.hasNext()) {
          try {
            ResourceMatcher matcher = it.next();
            currentTask = matcher.request;
            // Redirects are followed inside this loop: followRedirect() sets currentTask to the
            // target or to null, and null ends the loop.
            do {
              currentUrl = currentTask.url;
              logRequestHeader(todo, verbose ? null : "");
              currentRule = null;
              int action;
              // check guardrails
              if ((action = classifyAction(matcher)) == 5) {
                // classifyAction() result 5 marks the task done and 32 marks it failed. Any other
                // value goes on to the fetch.
                markDone();
              } else if (action == 32) {
                markFailed();
              } else { // all clear
                lastResponse = documentFetcher.fetch(currentTask.localFile, "keep-alive");

                switch (lastResponse.statusCode) {
                  case HttpURLConnection.HTTP_OK:
                    // second chance to get out
                    int action2;
                    // refineAction() gets a second look after a successful fetch: 10 marks it done
                    // and 32 marks it failed.
                    if ((action2 = refineAction(matcher, action)) == 10) {
                      markDone();
                    } else if (action2 == 32) {
                      markFailed();
                    } else {
                      // Recorded before the links are parsed, so links back to this page are
                      // classified as already visited.
                      visitedSet.add(currentTask.key);
                      // Only remote HTML is parsed for links. Anything else, including local HTML,
                      // counts as an error.
                      if ("text/html".equals(lastResponse.contentType) && !currentTask.isLocal()) {
                        referer = currentUrl.href; // update referer for embedded Urls
                        RawContent cacheText = documentFetcher.getContent();
                        // the parser collects all relevant information
                        results.parse(cacheText, currentUrl, profile);
                        // after parse, take resources from results structure
                        results.collectResources();
                        prepareEntries(); // check and commit all the new files
                        ++okCount;
                        currentTask = null;
                        break;
                      } else { // not html
                        ++errorCount;
                      }
                    } // end selected Html

                    currentTask = null;
                    break;

                  case HttpURLConnection.HTTP_MOVED_TEMP:
                    // Only 302 is followed; other redirect codes fall to default.
                    followRedirect(true);
                    break;

                  default:
                    log(3, Messages.formatMessage(155,
                      Integer.toString(lastResponse.statusCode)));
                    currentTask = null;
                    break;
                }
              }
            } while (currentTask != null);
          } catch (Exception ex) {
            // An exception abandons only this matcher; the outer loop continues with the next one.
            logException(null, ex);
          }
          // Decremented even after an exception, so the logged remaining count stays in step with
          // the iterator.
          --todo;
        } // end request cycle

        // done with this map, get rid of the resources
        currentTask = null;
        currentUrl = null;
        lastRequest = null;
        lastResponse = null;
      } // end of all cycles
    } else {
      // using update archive
      while (runState == 1 && !pendingMap.isEmpty()) {
        touchCacheFile(); // cache and update archive
      }
    }
  }



/*****************************************************************************************
*  Closes the reports, restores the cache folders and shows the results.
*/
  @Override public final void finish() {
    // Reports exist only when an update archive is in use, so only then are they closed and
    // printed.
    if (((UpdateSettings)site).updateFile != null) {
      if (outputStream != null) {
        try {
          outputStream.flush();
          outputStream.close();
        } catch (Exception ignore) {}
      }
      closeNotFoundReport();
      storeLogins();
      printFilterEntries();
    }

    // Restores the directory list saved in the constructor.
    profile.cacheDirs = savedFiles;
    collectFailures();
    printSummary();

    if (((UpdateSettings)site).updateFile == null) {
      setControlEnabled(stopButton, false);
    } else {
      log(2, Messages.formatMessageArgs(150,
        new String[] {Integer.toString(writeCount)}));

      // With writes, the stop button is re-enabled with new text. With none, the report file is
      // deleted.
      if (writeCount > 0) {
        StringBuilder sb = new StringBuilder(60);
        appConfig.appendProxyAddress(sb);
        log(2, Messages.formatMessage(149,
          sb.append("/update/").append(((UpdateSettings)site).outputName).toString()));
        setControlEnabled(stopButton, true);
        stopButton.setText(Messages.getMessage(163));
      } else {
        setControlEnabled(stopButton, false);
        if (outputFile != null) outputFile.delete();
      }

      if (notFoundFile != null) {
        // The missing-file report is kept only if something was written to it.
        if (errorWriteCount == 0) {
          notFoundFile.delete();
        } else {
          StringBuilder sb = new StringBuilder(60);
          appConfig.appendProxyAddress(sb);
          log(2, Messages.formatMessage(149,
            sb.append("/update/fileNotFound/").append(((UpdateSettings)site).outputName).toString()));
        }
      }
    }

    ((UpdateSettings)site).running = false;
    // An "exit" command quits the application once the run has stopped.
    searchFrame.updateEnabledState();
    runState = 4; // stopped
    if (searchFrame.preferences.containsKey("exit")) searchFrame.closeWindow();
  }



/*****************************************************************************************
*  Processes one cycle of the queue when an update archive is used.
*/
  private void touchCacheFile() {
    // use secondary list to collect downloads as we process them
    doneMap = pendingMap;
    // Same generation swap as in processQueue(): new links found in this cycle collect in the
    // fresh map.
    pendingMap = new TreeMap<String, ResourceMatcher>(urlComparator);
    int todo = doneMap.size();
    log(0, Messages.formatMessageArgs(162,
      new String[] {Integer.toString(pageCounter++), Integer.toString(todo)}));
    Iterator<ResourceMatcher> it = doneMap.values().iterator();
    // now process page tasks
    while (runState == 1 && it.hasNext()) {
      ResourceMatcher matcher;
      // Set only when the update archive was loaded for the task. Only then is the countdown
      // pacing applied.
      boolean fetched = false;

      try {
        matcher = it.next();
        currentTask = matcher.request;
        do {
          currentUrl = currentTask.url;
          logRequestHeader(todo, verbose ? null : "");
          currentRule = null;
          int action;
          // check guardrails
          if ((action = classifyAction(matcher)) == 5) {
            markDone();
          } else if (action == 32) {
            markFailed();
          } else { // all clear
            // The second argument is taken from bit 8 of missCount.
            loadFromCache(true, (matcher.missCount & 8) > 0);
            switch (lastResponse.statusCode) {
              case HttpURLConnection.HTTP_OK:
                // second chance to get out
                int action2;
                if ((action2 = refineAction(matcher, action)) == 10) {
                  markDone();
                } else if (action2 == 32) {
                  markFailed();
                } else {
                  visitedSet.add(currentTask.key);
                  boolean remote = !currentTask.isLocal();
                  if ("text/html".equals(lastResponse.contentType) && remote) {
                    referer = currentUrl.href; // update referer for embedded Urls
                    boolean needSave;
                    // Cached tasks are re-parsed from the cache. Uncached ones are loaded from the
                    // archive and compared with the cached copy in handleResponse().
                    if (currentTask.fromCache) {
                      // a Url from cache map, we have to read that file first
                      RawContent cacheText = documentFetcher.getContent();
                      // the parser collects all relevant information
                      results.parse(cacheText, currentUrl, profile);
                      // after parse, take resources from results structure
                      results.collectResources();
                      // check and commit all the new files
                      needSave = commitEntries();
                    } else {
                      // results from remote site, let our analyzer do the work
                      fetched = true;
                      RawContent bodyText = connection.retrieveFile(currentTask.localFile);
                      needSave = handleResponse(bodyText);
                    }
                    // record the request if anything changed
                    if (needSave) writeRequest(referer);
                    // Cleared so the next task does not inherit this page as its referer.
                    referer = null;
                    ++okCount;
                    currentTask = null;
                    break;
                  } else { // not html
                    // For uncached non-HTML, the archive entry is discarded, and the request is
                    // recorded only for remote URLs.
                    if (!currentTask.fromCache) {
                      saveResult();
                      fetched = true;
                      if (remote) writeRequest(currentUrl.href);
                    }
                    ++errorCount;
                  }
                } // end selected Html

                referer = null;
                currentTask = null;
                break;

              case HttpURLConnection.HTTP_MOVED_TEMP:
                // close the archive before following the redirect
                if (connection != null) connection.noop();
                handleRedirect(true);
                referer = currentUrl.toString();
                break;

              case HttpURLConnection.HTTP_PROXY_AUTH:
                handleProxyAuth(true);
                break;

              case HttpURLConnection.HTTP_UNAUTHORIZED:
                handleUnauthorized(true);
                break;

              default:
                // Any other status is written as an error lastResponse and ends the task.
                writeErrorResponse(true, null);
                currentTask = null;
                break;
            }
          }
        } while (currentTask != null);
      } catch (Exception ex) {
        // Exceptions are recorded the same way as bad status codes, with the exception attached.
        writeErrorResponse(true, ex);
      }
      // Decremented even after an exception, so the logged remaining count stays accurate.
      --todo;
      // pace the requests to remote sites
      if (fetched && ((UpdateSettings)site).wait) {
        // The countdown runs only after an archive load and only when the set's wait is on.
        showCountdown();
      }
    } // end request cycle

    referer = null;
    // done with this map, get rid of the resources
    currentTask = null;
    currentUrl = null;
    lastRequest = null;
    lastResponse = null;
  }



/*****************************************************************************************
*  Downloads the collected style sheets and gathers the Urls they import.
*
* @param   map  The collected style sheets to download
* @return       The imported entries
*/
  private Map downloadMap(Map map) {
    int todo;
    // An empty input is returned as the same object, not as a new map.
    if ((todo = map.size()) == 0) return map;
    TreeMap<String, Download> output = new TreeMap<String, Download>(urlComparator);
    Iterator<Download> it = map.values().iterator();
    // now process page tasks
    while (it.hasNext()) {
      Download download;
      try {
        download = it.next();
        currentTask = download;
        currentUrl = currentTask.url;
        do {
          if (verbose) logRequestHeader(todo, "    ");
          // Added to visitedSet whatever the status, so these URLs are not queued again as pages.
          lastResponse = documentFetcher.fetch(currentTask.localFile, "keep-alive");
          visitedSet.add(currentTask.key);
          switch (lastResponse.statusCode) {
            case HttpURLConnection.HTTP_OK:
              // collect import Urls here
              extractCssUrls(documentFetcher.getContent().toString(), output);
              // Style sheets count as skipped, not as ok pages.
              ++skippedCount;
              break;

            case HttpURLConnection.HTTP_MOVED_TEMP:
              followRedirect(verbose);
              // continue jumps to the while test, so a non-null redirect target is fetched next
              // and the currentTask = null after the switch is bypassed.
              continue;

            default:
              if (verbose) log(3, Messages.formatMessage(155,
                  Integer.toString(lastResponse.statusCode)));
              break;
          }

          currentTask = null;
        } while (currentTask != null);
      } catch (Exception ex) {
        logException(null, ex);
      }
      --todo;
    }

    currentTask = null;
    currentUrl = null;
    lastRequest = null;
    lastResponse = null;
    return output;
  }



/*****************************************************************************************
*  Like downloadMap(), except we don't collect
*
* @param  map  The collected resources to download
*/
  private void collectLinks(Map map) {
    int todo;
    // Same loop as downloadMap(), but the bodies are not scanned.
    if ((todo = map.size()) == 0) return;
    Iterator<Download> it = map.values().iterator();
    // now process page tasks
    while (it.hasNext()) {
      Download download;
      try {
        download = it.next();
        currentTask = download;
        currentUrl = currentTask.url;
        do {
          if (verbose) logRequestHeader(todo, "    ");
          lastResponse = documentFetcher.fetch(currentTask.localFile, "keep-alive");
          visitedSet.add(currentTask.key);
          switch (lastResponse.statusCode) {
            case HttpURLConnection.HTTP_OK:
              ++skippedCount;
              break;

            case HttpURLConnection.HTTP_MOVED_TEMP:
              followRedirect(verbose);
              // continue jumps to the while test and retries with the redirect target, if there is
              // one.
              continue;

            default:
              if (verbose) log(3, Messages.formatMessage(155,
                  Integer.toString(lastResponse.statusCode)));
              break;
          }

          currentTask = null;
        } while (currentTask != null);
      } catch (Exception ex) {
        logException(null, ex);
      }
      --todo;
    }

    currentTask = null;
    currentUrl = null;
    lastRequest = null;
    lastResponse = null;
  }



/*****************************************************************************************
*  Collects the cached entries that are not known yet
*
* @param   list    a collection of download entries
* @param   target  the map to collect the entries in
*/
  private void collectEntries(Collection list, Map target) {
    list.forEach(element -> {
      Download download = (Download)element;
      // Only cached entries not yet known are taken. Entries with the same key overwrite earlier
      // ones.
      if (download.fromCache) {
        String key = download.key;
        if (!isKnown(key))
          target.put(key, download);
      }
    });
  }



/*****************************************************************************************
*  For an HTML or CSS text, collect the Urls from the embedded links and then process
*  them. Download any stylesheets, including nested imports, and scan them for more.
*/
  private void prepareEntries() {
    // first, we collect all style sheets, including nested imports
    Map cssMap = new TreeMap<String, Download>(urlComparator);
    collectEntries(results.cssImports, cssMap);

    // Taken before downloadMap(), because styleMap replaces cssMap from here on.
    boolean hasImports = !cssMap.isEmpty(); // set flag for separator line
    // download the style sheets and collect their imports
    Map styleMap = downloadMap(cssMap);
    // Assumes results is an HtmlPageProcessor here; otherwise the cast throws.
    collectEntries(((HtmlPageProcessor)results).includes, styleMap);
    // fetch the imports and includes without collecting further Urls
    collectLinks(styleMap);

    // insert blank line for visual relief
    if (verbose && (hasImports || !styleMap.isEmpty())) log(2, "\r\n");

    UrlFilter scoped = ((UpdateSettings)site).rules.findItem(currentTask);
    Map dataSet = new HashMap();
    boolean verify = false;
    for (Download element : (List<Download>) results.links) {
      String key;
      ResourceMatcher matcher;

      Download next = element;
      if (next.fromCache) {
        key = next.key;
        // Order matters: failed (2) wins over visited (3), which wins over already queued (1).
        // Only entirely new links are tested against the rules, and a miss gives 0 and sets
        // verify.
        if (failedMap.containsKey(key)) {
          matcher = new ResourceMatcher(scoped, next);
          matcher.hitCount = 2; // failed before
        } else if (visitedSet.contains(key)) {
          matcher = new ResourceMatcher(scoped, next);
          matcher.hitCount = 3; // already visited
        } else if (((matcher = (ResourceMatcher) doneMap.get(key)) != null) || ((matcher = (ResourceMatcher) pendingMap.get(key)) != null)) {
          matcher.hitCount = 1;
          matcher.label = null;
          matcher.keywords = null;
        } else {
          matcher = new ResourceMatcher(scoped, next);
          if (matcher.matches() || matcher.matchesSecondary()) {
            matcher.hitCount = 1;
          } else {
            matcher.hitCount = 0;
            verify = true;
          }
        }

        // Links with the same key collapse to one entry, the last one seen.
        dataSet.put(key, matcher);
      }
    }

    enqueueResults(dataSet, verify, scoped);
    // With runState 3, markSkipped() is not called.
    if (runState == 3) return;
    markSkipped();
  }



/*****************************************************************************************
*  Parses a freshly loaded page, compares it with the cached copy and queues its links.
*
* @param    text  The loaded text
* @return         true if the page changed or new entries were queued
*/
  private boolean handleResponse(RawContent text) {
    RawContent old = null;
    // Read errors are ignored and treated as having no cached copy.
    if (currentTask.fromCache) {
      try {
        old = documentFetcher.getContent();
      } catch (Exception ign) {}
    }

    boolean sameImage = false;
    boolean oldHasTags = false;

    // Byte-identical content sets sameImage and skips the tag parse. Otherwise the old copy's tags
    // are parsed so that unseen tokens can be detected.
    if (old != null) {
      // here we compare cached and current
      oldHasTags = (sameImage = Arrays.equals(old.bytes, text.bytes)) ? false : results.parseWithTags(old);
    }

    boolean enter = false;
    // Parse errors are swallowed. commitEntries() still runs on whatever links were collected, and
    // enter stays false if parse() failed.
    try {
      results.parse(text, currentUrl, profile);
      results.collectResources();
      if (!sameImage)
        enter = oldHasTags ? results.hasUnseenToken() : true;
      if (verbose && enter) log(3, Messages.getMessage(161));
    } catch (Exception ign) {}

    // takes the Url's we just collected and appends the matching ones to the queue
    boolean changed = enter | commitEntries();
    // Message 161 is logged once: in verbose mode only when enter is set (in the try block above),
    // otherwise for any change.
    if (!verbose && changed) log(3, Messages.getMessage(161));
    return changed;
  }



/*****************************************************************************************
*  Turns the collected set of links into a check set, using the current set of profiles.
*  New candidates are added to the queue, then the pending downloads are run.
*
* @return  the result of the pending downloads
*/
  private boolean commitEntries() {
    // Same classification as in prepareEntries(), except that pending downloads are run and their
    // result returned.
    UrlFilter scoped = ((UpdateSettings)site).rules.findItem(currentTask);
    Map dataSet = new HashMap();

    boolean verify = false;
    for (Download element : (List<Download>) results.links) {
      String key;
      ResourceMatcher matcher;

      Download next = element;
      if (next.fromCache) {
        key = next.key;
        if (failedMap.containsKey(key)) {
          matcher = new ResourceMatcher(scoped, next);
          matcher.hitCount = 2; // failed before
        } else if (visitedSet.contains(key)) {
          matcher = new ResourceMatcher(scoped, next);
          matcher.hitCount = 3; // already visited
        } else if (((matcher = (ResourceMatcher) doneMap.get(key)) != null) || ((matcher = (ResourceMatcher) pendingMap.get(key)) != null)) {
          matcher.hitCount = 1;
          matcher.label = null;
          matcher.keywords = null;
        } else {
          matcher = new ResourceMatcher(scoped, next);
          if (matcher.matches() || matcher.matchesSecondary()) {
            matcher.hitCount = 1;
          } else {
            matcher.hitCount = 0;
            verify = true;
          }
        }

        dataSet.put(key, matcher);
      }
    }

    enqueueResults(dataSet, verify, scoped);
    boolean images = downloadPending();

    // The download result is returned even when runState is 3; only markSkipped() is left out.
    if (runState == 3) return images;
    markSkipped();
    return images;
  }



/*****************************************************************************************
*  Follows a redirect. If the target is cached and not known yet, it becomes currentTask
*  and currentUrl is updated.
*
* @param  redirLog  Logs the redirect target URL if true
*/
  private void followRedirect(boolean redirLog) {
    // Location is resolved against the current URL. If resolution fails, the raw header value,
    // possibly relative or null, is kept.
    String redirString = lastResponse.get("Location");
    try {
      redirString = new URL(new URL(currentTask.url.href), redirString).toString();
    } catch (Exception ex) {}

    if (redirLog) { // add redirect arrow to message
      log(3, " > ");
      log(2, redirString);
    }
    if (redirString != null) {
      currentUrl = new Url(redirString);
      // create a new task object for the target
      Download download = new Download(currentUrl, profile.cacheDirs, profile.adFilterRules, profile.sessionIdRules,
        profile.archiveMode == 0 ? 1 : profile.archiveMode, profile.archiveRules);
      // The target becomes the next task only if it is not excluded, is allowed, is cached and is
      // not yet known. Otherwise currentTask becomes null and the chain ends.
      if (!download.isBlocked() && !download.hasError()) {
        download.resolve();
        download.checkFile();
        if (download.fromCache) {
          // A known target ends the chain, which also stops redirect loops.
          currentTask = isKnown(download.key) ? null : download;
          return;
        }
      }
    }

    currentTask = null;
  }



/*****************************************************************************************
*  Reads the archive entry of the current task and returns an RawContent
*
* @return  text The loaded text
*/
  @Override public final RawContent createResult() {
    RawContent text;
    text = connection.retrieveFile(currentTask.localFile);
    if (verbose) log(3, Messages.getMessage(161));
    return text;
  }



/*****************************************************************************************
*  Discards the archive entry of the current task.
*/
  @Override public final void saveResult() {
    connection.discardFile(currentTask.localFile);
    if (verbose) log(3, Messages.getMessage(161));
  }



/*****************************************************************************************
*  Deletes the contents of a folder, including all subdirectories
*
* @param  folder  The directory to scan
*/
  private void deleteRecursively(File folder) {
    // The folder itself is kept; only its contents are removed.
    File[] fileList;
    // listFiles() returns null for a non-directory or on an I/O error. Nothing is deleted then.
    if ((fileList = folder.listFiles()) == null)
      return;
    // first get rid of the files in here
    for (int ix = fileList.length; ix-- > 0;) {
      try {
        if (!fileList[ix].isDirectory()) {
          fileList[ix].delete();
          fileList[ix] = null;
        }
      } catch (Throwable ign) {}
    }
    // remove all subdirectories
    for (int ix = fileList.length; ix-- > 0;) {
      if (fileList[ix] != null) {
        try {
          deleteRecursively(fileList[ix]);
          // Each directory is deleted after its contents. Failures are swallowed so one
          // undeletable entry does not stop the rest.
          fileList[ix].delete();
        } catch (Throwable ign) {}
      }
    }
  }

}
