/*
 * Holds static state shared by every subclass: the active archive directory, its name, its search
 * directory and the comparator its word files are ordered by. selectArchive sets all of these and
 * must run before openDataFile or a search. binarySearch treats an index file as 4-byte offsets
 * into a data file of UTF-8 words and compares each word with activeComparator. searchPrefix
 * builds on binarySearch and leaves the data file at the start of the first candidate word for a
 * prefix.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

/**
 * Shared helpers for the search index files: archive selection, comparator
 * setup and binary search over an offset index that points into a word file.
 */
public abstract class SearchIndexBase {
	static final AppConfig settings;
	protected static File archiveDir;
	static String archiveName;
	protected static File searchDir;
	private static final Collator collator;
	protected static final Comparator plainComparator;
	/**
	 * Starts as the collator, and selectArchive switches it per archive, since the binary search
	 * only works with the order the archive's files were sorted in.
	 */
	protected static Comparator activeComparator;

	static {
		settings = AppConfig.instance;
		collator = Collator.getInstance();
		plainComparator = new NaturalOrderComparator();
		activeComparator = collator;
	}

	/**
	 * Every construction sets SECONDARY strength on the shared collator, so comparisons tell
	 * accents apart but ignore case differences.
	 */
	SearchIndexBase() {
		collator.setStrength(Collator.SECONDARY);
	}

	protected static BinaryFile openDataFile(String name)
			throws FileNotFoundException {
		return new BinaryFile(new File(searchDir, name));
	}

	/**
	 * Moves each term whose mode and type both equal the given values into result from index dest,
	 * nulls it in the list so later calls skip it, and returns the next free index. Walking from
	 * the end reverses list order, and result must have room for the moved terms.
	 */
	static int collectMatches(ArrayList terms, SearchTerm[] result, int dest,
			int priority, int type) {
		SearchTerm term;
		int i = terms.size();
		while (i-- > 0) {
			if ((term = (SearchTerm) terms.get(i)) != null && term.mode == priority
					&& term.type == type) {
				result[dest++] = term;
				terms.set(i, null);
			}
		}
		return dest;
	}

	/**
	 * Picks the directory in this order: the "archiv" parameter looked up by key, then the first
	 * cache directory holding meta.txt under the search path, then the first entry of
	 * searchDirsByKey, whose iterator throws if the map is empty.
	 */
	protected static void selectArchive(PropertyMap params) {
		File newSearchDir = null;
		String preferredArchive = params.getString("archiv", null);
		if (preferredArchive != null) {
			newSearchDir = (File) settings.searchDirsByKey.get(preferredArchive);
		}
		if (newSearchDir == null) {
			Profile profile = settings.settings;
			if (profile != null) {
				File[] excludedDirs = profile.cacheDirs;
				for (int i = 0; i < excludedDirs.length; i++) {
					File candidate = new File(excludedDirs[i],
							"mm3tools/www.de/WebAssistant/search/meta.txt");
					if (candidate.isFile()) {
						newSearchDir = excludedDirs[i];
						break;
					}
				}
			}
			if (newSearchDir == null) {
				Map.Entry firstEntry = (Map.Entry) settings.searchDirsByKey
						.entrySet().iterator().next();
				newSearchDir = (File) firstEntry.getValue();
			}
		}
		// The name, search directory and comparator are reloaded only when the directory changes.
		if (!newSearchDir.equals(archiveDir)) {
			archiveDir = newSearchDir;
			for (Map.Entry entry : (Set<Map.Entry>) settings.searchDirsByKey.entrySet()) {
				if (archiveDir.equals(entry.getValue())) {
					archiveName = (String) entry.getKey();
					break;
				}
			}
			searchDir = new File(archiveDir, "mm3tools/www.de/WebAssistant/search/");
			WordOptionsCodec metaReader = new WordOptionsCodec();
			File metaDir2 = searchDir;
			WordOptionsCodec metaReader2 = metaReader;
			ListState flags = new ListState();
			metaReader2.loadVersioned(metaDir2, "meta.txt",
					"MM3-WebAssistant MetaDB ", 1, flags);
			// When loadVersioned leaves flags.offset at 1, natural ordering is used; any other
			// value keeps the collator.
			activeComparator = flags.offset == 1 ? plainComparator : collator;
		}
	}

	/**
	 * Returns the index of the matching word, or -(insertion point + 1) if absent.
	 */
	protected static int binarySearch(String target, BinaryFile indexFile,
			BinaryFile dataFile, int count) throws IOException {
		int low = 0;
		int high = count - 1;
		while (low <= high) {
			int mid = (low + high) >> 1;
			// Each index entry is 4 bytes, so entry mid starts at byte mid * 4.
			indexFile.seek((long) (mid << 2));
			dataFile.seek(indexFile.readUInt32());
			String entry = dataFile.readUtf8();
			int cmp;
			if ((cmp = activeComparator.compare(entry, target)) < 0) {
				low = mid + 1;
			} else if (cmp <= 0) {
				return mid;
			} else {
				high = mid - 1;
			}
		}
		return -(low + 1);
	}

	/**
	 * Returns a word index and leaves dataFile at the start of that word, or returns -1 when the
	 * target sorts after every word. Example: for the words "apple", "banana", "band" and the
	 * target "ban", binarySearch gives -2. The insertion point 1 holds "banana", which starts with
	 * "ban", so 1 is returned with dataFile at "banana".
	 */
	protected static int searchPrefix(String target, BinaryFile indexFile,
			BinaryFile dataFile, int count) throws IOException {
		int mid = binarySearch(target, indexFile, dataFile, count);
		long pos;
		if (mid < 0) {
			if ((mid = -(mid + 1)) >= count) {
				return -1;
			}
			indexFile.seek((long) (mid << 2));
			pos = indexFile.readUInt32();
			dataFile.seek(pos);
			if (mid + 1 < count && !dataFile.readUtf8().startsWith(target)) {
				// The index file already sits just past entry mid, so this reads the offset of
				// entry mid + 1.
				dataFile.seek(indexFile.readUInt32());
				return mid + 1;
			}
		} else {
			indexFile.seek((long) (mid << 2));
			pos = indexFile.readUInt32();
		}
		dataFile.seek(pos);
		return mid;
	}
}
