package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Traffic counters shown by the speed meter: the keys of the transfers recorded and the bytes
 * moved in the current cycle (the meter resets the byte count).
 */
public final class ConnectionTracker {
	/** Canonical URLs of the transfers recorded. */
	public final Set activeKeys = Collections.synchronizedSet(new HashSet());

	/** Bytes moved in the current cycle. */
	public volatile int totalBytes = 0;

	/**
	 * Records a transfer: its canonical URL joins the tracked keys and the bytes of its content,
	 * if any, count for the current cycle.
	 */
	public final void store(Download download, byte[] content) {
		// A URL stored twice is one key, but its bytes count both times.
		activeKeys.add(download.canonicalUrl);
		if (content != null) {
			totalBytes += content.length;
		}
	}
}
