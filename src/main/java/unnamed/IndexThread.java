/*
 * Builds the search index for the module folders under the chosen search directory on a worker
 * thread, reading and updating state held on the indexer window. It creates the index directory
 * and deletes the old index files. It then walks the modules and their subfolders, passing each
 * subfolder to the window's indexDirectory with a URL from UrlBuilder. For each module that
 * produced entries, it appends a record to domain.db and that record's offset to domain.index.
 * Finally it finishes url.db, writes the word index and, when anything was indexed, a meta file,
 * and logs totals.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** thread to perform indexing operation
 */
final class IndexThread extends Thread {
    /**
     * The window whose search state, counters, open files and progress bar this thread reads and
     * updates during the run.
     */
    private IndexerWindow frame;

    /** constructor
     *
     *  @param  frame       indexer window
     */
    IndexThread(IndexerWindow frame) {
        super();
        this.frame = frame;
    }

    /** execute indexing
     */
    public final void run() {
        // Every Throwable is caught below, so the progress reset and runDeferred(true) after the
        // try run after success or after a caught failure; an OutOfMemoryError gets its own
        // message instead of a stack trace.
        try {
            //  clear old data
            frame.wordIndex.clear();
            frame.updateLevel();

            //  check whether search directory exists
            File searchDir;
            // A null or non-directory search directory is only logged at level 3; no directory is
            // created and no index file is touched.
            if ((frame.searchState.directory == null) || (!frame.searchState.directory.isDirectory())) {
                frame.logVerbose(3, new StringBuilder(100).append(Messages.getMessage(329)).append (
                                    frame.searchState.directory).append('\n').toString());
            } else {
                //  determine index directory
                File dirFile = new File(frame.searchState.directory, "mm3tools/www.de/WebAssistant/search/");
                // The index directory is also kept in frame.indexDir, which the delete, open and
                // meta steps and the failure message below all use.
                searchDir = frame.indexDir = dirFile;
                searchDir.mkdirs();

                //  delete old index files
                if (frame.deleteIndexFiles()) {
                    //  open index files
                    frame.dataFile = IndexerWindow.openDataFile(frame.indexDir, "url.db");
                    // url.db is held on the window, while the two domain files stay local to this
                    // run and are written only in the module loop.
                    BinaryFile domainIndex = IndexerWindow.openDataFile(frame.indexDir, "domain.index");
                    BinaryFile domainDb = IndexerWindow.openDataFile(frame.indexDir, "domain.db");

                    //  initialize transfer
                    frame.trimLog();
                    frame.logVerbose(2, new StringBuilder(50).append(Messages.getMessage(334)).append
                                        (frame.searchState.directory).append('\n').toString());
                    frame.busy = false;

                    //  get list of modules
                    String[] moduleNames = frame.searchState.directory.list();
                    // Every entry of the search directory counts here, including plain files that
                    // the loop later skips.
                    int moduleCount = moduleNames.length;

                    //  select sort order
                    Comparator nameComparator;
                    // Sort order 0 pairs the plain name comparator with the reverse natural order for
                    // the folder entries; any other value pairs natural order with the collator.
                    if (frame.sortOptions.offset == 0) {
                        nameComparator = frame.pathComparator;
                        frame.listComparator = frame.sizeComparator;
                    } else {
                        nameComparator = frame.nameComparator;
                        frame.listComparator = frame.collator;
                    }

                    //  sort list by module name
                    Arrays.sort(moduleNames, nameComparator);
                    // Per-run totals start at zero; minWordCount sums indexedCount over all
                    // modules and becomes both the trailing count in url.db and the first summary
                    // figure.
                    frame.contentBytes = 0;
                    frame.skippedBytes = 0;
                    frame.minWordCount = 0;
                    frame.skippedCount = 0;
                    UrlBuilder builder = new UrlBuilder();

                    //  initialize progress bar
                    frame.progressBar.setMinimum(0);
                    frame.progressBar.setMaximum(moduleCount);
                    frame.progressBar.setString("");
                    ElapsedTimer timer = new ElapsedTimer(frame.progressBar);
                    timer.start();
                    long codeIndex;
                    int itemCount;

                    //  iterate over list
                    for (int i = moduleCount; i-- > 0;) {
                        // The loop runs from the last sorted entry to the first, so modules are
                        // handled in reverse comparator order; with 5 entries, i goes 4 down to 0,
                        // and the progress value moduleCount - i goes 1 up to 5.
                        String moduleDirName = moduleNames[i];
                        File indexDir = new File(frame.searchState.directory, moduleDirName);

                        //  check whether list item is a module folder
                        if (!indexDir.isDirectory()) {
                            continue;
                        }

                        //  log module name
                        String moduleName = moduleDirName.toLowerCase();
                        frame.logVerbose(1, new StringBuilder(50).append(i).append("   ").
                                            append(moduleName).append('\n').toString());

                        //  indexDirectory recursively
                        boolean isMm3Tools = "mm3tools".equals(moduleName);
                        // Reset per module and read after the folder loop to decide whether this
                        // module gets a domain record.
                        frame.indexedCount = 0;
                        // The url.db position before this module's folders are indexed; it is
                        // stored in the module's domain record.
                        codeIndex = frame.dataFile.file.getFilePointer();
                        String[] folders = indexDir.list();

                        //  sort list by folder name
                        Arrays.sort(folders, nameComparator);

                        //  iterate over list
                        for (int fp = folders.length; fp-- > 0;) {
                            File dir = new File(indexDir, folders[fp]);

                            //  check whether list item is a folder
                            if (dir.isDirectory()) {
                                String url = builder.buildUrl(moduleName, folders[fp].toLowerCase());
                                frame.indexDirectory(isMm3Tools && "http://www.mm3tools.de".equals(url), url, "/", dir);
                            }
                        }

                        //  finalize domain entry
                        if (frame.indexedCount > 0) {
                            //  add entry to domain index
                            domainIndex.writeUInt32(domainDb.file.getFilePointer());
                            // domain.index has just received the domain.db offset taken before
                            // this record, so each index slot points at one record of lowercase
                            // name, indexed count and url.db start position.
                            domainDb.writeUtf8(moduleName);
                            domainDb.writeVarInt(frame.indexedCount);
                            domainDb.writeUInt32(codeIndex);
                            frame.minWordCount += frame.indexedCount;
                        }

                        //  advance progress bar
                        frame.progressBar.setValue(moduleCount - i);
                    }

                    //  finalize URL database
                    frame.dataFile.writeUInt32((long) frame.minWordCount);
                    // The total count is written to url.db just before it closes; all three files
                    // are closed before the word index is written.
                    frame.dataFile.file.close();
                    domainDb.file.close();
                    domainIndex.file.close();

                    //  write index file
                    frame.writeWordIndex();

                    //  write meta file
                    if (frame.minWordCount > 0) {
                        // The meta file is saved only when at least one entry was indexed, with
                        // the loader's settings under a version-1 header.
                        WordListLoader indexer1 = frame.indexer;
                        new WordOptionsCodec().saveVersioned(frame.indexDir, "meta.txt", "MM3-WebAssistant MetaDB ", 1, indexer1.settings);
                    }
                    // The size is read before clearing, so the summary can report how many words
                    // the written index held.
                    itemCount = frame.wordIndex.size();
                    frame.wordIndex.clear();

                    //  log summary
                    StringBuilder desc = new StringBuilder(400).append("\n\n").
                        append(Messages.getMessage(333)).append(IndexerWindow.formatCount(frame.minWordCount)).
                        append(IndexerWindow.formatBytes(frame.contentBytes)).append('\n').
                        append(Messages.getMessage(332)).append(IndexerWindow.formatCount(frame.skippedCount)).
                        append(IndexerWindow.formatBytes(frame.skippedBytes)).append('\n').
                        append(Messages.getMessage(331)).append(IndexerWindow.formatCount(itemCount)).
                        append('\n');
                    // Monospaced output is on only while the summary is logged.
                    frame.setMonospaced(true);
                    frame.logVerbose(1, desc.toString());

                    //  stop progress bar
                    frame.setMonospaced(false);
                    // Ends the ElapsedTimer that was started before the module loop.
                    timer.stopped = true;
                    System.currentTimeMillis();
                    frame.progressBar.setString("");
                } else {
                    // deleteIndexFiles returned false, so no index file is opened and the index
                    // directory is logged at level 3.
                    frame.trimLog();
                    frame.logVerbose(3, new StringBuilder(50).append(Messages.getMessage(335)).
                                     append('\n').append(frame.indexDir).append('\n').toString());
                }
            }
        } catch (OutOfMemoryError ex) {
            frame.logVerbose(3, Messages.getMessage(330));
        } catch (Throwable ex2) {
            IoUtils.printError("Error", ex2);
            frame.logWarning("Error", ex2);
        }
        // runDeferred(true) matches the runDeferred(false) that StartIndexTask calls before
        // starting this thread.
        frame.progressBar.setValue(0);
        frame.runDeferred(true);
    }
}
