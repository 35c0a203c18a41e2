package unnamed;

import java.util.Comparator;

/**
 * Compare two files by day of last modification, then by index, then by the owner's comparator
 */
final class ByAgeComparator implements Comparator<FileEntry2> {
	private ItemSorter owner;

	ByAgeComparator(final ItemSorter owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(final FileEntry2 fileEntry, final FileEntry2 fileEntry1) {
		long diff;

		/*
		 * compare reversed (newest first)
		 */
		if ((diff = fileEntry1.file.lastModified() / 86400000L - fileEntry.file.lastModified() / 86400000L) != 0) {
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
