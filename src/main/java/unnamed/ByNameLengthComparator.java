/*
 * Orders file entries by file length, largest first, then by ascending index, then by the owning
 * sorter's fallback comparator, so only entries equal in length and index reach the fallback.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compare two files by size (largest first), then by index, then by the owner's comparator
 */
final class ByNameLengthComparator implements Comparator<FileEntry2> {
	private ItemSorter owner;

	ByNameLengthComparator(final ItemSorter owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(final FileEntry2 fileEntry, final FileEntry2 fileEntry1) {
		long diff;

		if ((diff = fileEntry1.file.length() - fileEntry.file.length()) != 0) {
			// The length difference is a long, so it is clamped to the int range rather than cast,
			// which keeps its sign for very large gaps.
			if (diff > Integer.MAX_VALUE) {
				return Integer.MAX_VALUE;
			} else if (diff < Integer.MIN_VALUE) {
				return Integer.MIN_VALUE;
			} else {
				return (int) diff;
			}
		} else if ((diff = fileEntry.index - fileEntry1.index) != 0) {
			return (int) diff;
		} else {
			return owner.fallback.compare(fileEntry, fileEntry1);
		}
	}
}
