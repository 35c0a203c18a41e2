package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of a set editor's folder that end in its extension (".mirror", ".update").
 */
final class SuffixFilter implements FilenameFilter {

	private SearchFrame owner;

	SuffixFilter(SearchFrame owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File dir, String name) {
		// Both checks must hold, so a directory whose name has the suffix is skipped.
		return name.endsWith(owner.label) && new File(dir, name).isFile();
	}
}
