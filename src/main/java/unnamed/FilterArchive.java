/*
 * Converts an archival filter list to and from sectioned property text, tagging each
 * ArchivalFilter with an action code: 1 for filterWhite, 2 for filterBlack and 0 for
 * filterDisable. writeArchive reads the previous bytes of the key's .filter file, calls
 * saveVersioned, and passes both byte arrays to backupIfChanged.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public final class FilterArchive extends AbstractConfigCodec implements Loadable {
	/**
	 * Built when the class loads, so AppConfig.instance must already be set by then.
	 */
	public static final File ARCHIVE_DIR = new File(AppConfig.instance.workDir, "config/filter/archival/");

	public final void writeArchive(String filterKey, List filter) {
		String fileName = new StringBuilder(20).append(filterKey).append(".filter").toString();
		// Read before saveVersioned is called on the same file, so it holds the prior contents;
		// key "main" gives "main.filter".
		byte[] oldData = readBytes(ARCHIVE_DIR, fileName);
		byte[] newData = saveVersioned(ARCHIVE_DIR, fileName, "MM3-WebAssistant Filter-Archival ", 2, filter);
		backupIfChanged(ARCHIVE_DIR, filterKey, newData, oldData);
	}

	@Override
	public final void read(PropertyMap props, Object entry) {
		List entryList = (List) entry;
		if (entryList != null) {
			SectionPropertyMap section = (SectionPropertyMap) props;
			List entries;
			// The blocks append in a fixed order, and strings for which hasContent is false are
			// skipped.
			if ((entries = section.getList("filterWhite")) != null) {
				ArchivalFilter item;
				for (Iterator iter = entries.iterator(); iter.hasNext();) {
					if ((item = new ArchivalFilter((String) iter.next())).hasContent()) {
						item.action = 1;
						entryList.add(item);
					}
				}
			}
			if ((entries = section.getList("filterBlack")) != null) {
				ArchivalFilter item;
				for (Iterator iter = entries.iterator(); iter.hasNext();) {
					if ((item = new ArchivalFilter((String) iter.next())).hasContent()) {
						item.action = 2;
						entryList.add(item);
					}
				}
			}
			// url entries become action 2, so write saves them under filterBlack and the url key
			// is never written back.
			if ((entries = section.getList("url")) != null) {
				ArchivalFilter item;
				for (Iterator iter = entries.iterator(); iter.hasNext();) {
					if ((item = new ArchivalFilter((String) iter.next())).hasContent()) {
						item.action = 2;
						entryList.add(item);
					}
				}
			}
			// filterDel is read only when filterDisable is absent; in both cases write saves the
			// items as filterDisable.
			if ((entries = section.getList("filterDisable")) == null) {
				entries = section.getList("filterDel");
			}
			if (entries != null) {
				ArchivalFilter item;
				for (Iterator iter = entries.iterator(); iter.hasNext();) {
					if ((item = new ArchivalFilter((String) iter.next())).hasContent()) {
						item.action = 0;
						entryList.add(item);
					}
				}
			}
		}
	}

	@Override
	protected final void write(StringBuilder buffer, Object entry) {
		List entryList = (List) entry;
		if (entryList != null) {
			entryList.forEach((Consumer<ArchivalFilter>) (elem) -> {
				String pattern;
				if ((pattern = elem.getPatternText()) != null) {
					// Items with a null pattern, or an action other than 0, 1 or 2, produce no
					// line.
					switch (elem.action) {
						case 0:
							appendLine(buffer, "filterDisable", pattern);
							break;
						case 1:
							appendLine(buffer, "filterWhite", pattern);
							break;
						case 2:
							appendLine(buffer, "filterBlack", pattern);
					}
				}
			});
		}
	}
}
