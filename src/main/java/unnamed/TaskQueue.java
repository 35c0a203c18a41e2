package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The prefetch queue: links and resources of the pages served online wait here and are fetched
 * into the cache in the background, a few at a time.
 */
public final class TaskQueue {

    /**
     * A single shared queue.
     */
    public static final TaskQueue INSTANCE = new TaskQueue();

    /** Number of fetches running at most at once. */
    private static final int MAX_ACTIVE = 2;

    /** Waiting fetches, oldest first. */
    public final List<PrefetchTask> tasks = Collections.synchronizedList(new LinkedList<PrefetchTask>());

    /** Fetches running now. */
    public int activeCount;

    private TaskQueue() {
    }

    /**
     * Queues a fetch for each download of links.
     *
     * @param referer the page the links are on
     * @param depth the prefetch depth the fetched pages pass on
     * @param isLink whether these are links, which are fetched only when their type is wanted,
     *        rather than parts of the page
     */
    public final void enqueue(List links, String referer, Profile profile, int depth, boolean isLink) {
        if (links != null) {
            for (Object link : links) {
                // Every element of links must be a Download, or the cast fails partway and the
                // earlier links stay queued.
                tasks.add(new PrefetchTask(profile, (Download) link, referer, depth, isLink));
            }
        }
    }

    /**
     * Counts finished fetches off and starts waiting ones while fewer than the most allowed run.
     */
    public final synchronized void dispatch(int finished) {
        // The count is clamped so extra finished counts never push it below zero. For example,
        // active 1 and finished 2 gives 0.
        activeCount -= finished;
        if (activeCount < 0) {
            activeCount = 0;
        }
        // dispatch(0) only starts waiting tasks. For example, with 0 running and 5 waiting it
        // starts 2 and leaves 3.
        while (activeCount < MAX_ACTIVE) {
            PrefetchTask task;
            // isEmpty and remove must share one lock on the list so another thread cannot take the
            // last task between them.
            synchronized (tasks) {
                if (tasks.isEmpty()) {
                    return;
                }
                task = tasks.remove(0);
            }
            ++activeCount;
            Thread thread = new Thread(task, "Prefetch");
            // Daemon threads do not keep the JVM alive for unfinished prefetches.
            thread.setDaemon(true);
            thread.start();
        }
    }
}
