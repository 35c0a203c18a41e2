/*
 * Copies search options between a SearchOptions object and a property tree. The directory is
 * written relative to the work directory and resolved against it again on read. Each read step
 * runs only when its key is present, so absent keys keep the object's current values.
 */
package unnamed;

import java.io.File;

/**
 * (De-)serialisiert die Such-Optionen: Verzeichnis (cacheActive),
 * Mindestwortlaenge, Zahlen-Option und Fenstergroesse (frame).
 */
public final class SearchConfigCodec extends AbstractConfigCodec {

	private static final AppConfig appRoot = AppConfig.instance;
	public static final File searchDir = new File(appRoot.workDir, "config/search/");

	/**
	 * Uebernimmt die in m vorhandenen Attribute in o.
	 */
	public static void readSearch(final PropertyMap m, final SearchOptions o) {
		String path;
		if ((path = m.getString("cacheActive", null)) != null) {
			new IoUtils();
			o.directory = IoUtils.resolvePath(AppConfig.instance.workDir, path);
		}
		if (m.containsKey("minWordLength"))
			o.mode = m.getPositiveInt("minWordLength", o.mode);
		if (m.containsKey("withNumber"))
			o.flag = m.getBoolean("withNumber", o.flag);
		if (m.containsKey("frame")) {
			// A missing filter first gets default bounds of 20,20,500,600, so parse always has an
			// object to update.
			if (o.filter == null) o.filter = new WindowBounds(20, 20, 500, 600);
			o.filter.parse(m.getString("frame", null));
		}
	}

	@Override
	public final void read(final PropertyMap m, final Object base) {
		readSearch(m, (SearchOptions) base);
	}

	@Override
	protected final void write(final StringBuilder sb, final Object base) {
		SearchOptions o = (SearchOptions) base;
		new IoUtils();
		appendLine(sb, "cacheActive", IoUtils.relativePath(AppConfig.instance.workDir, o.directory));
		appendLong(sb, "minWordLength", o.mode);
		appendBoolean(sb, "withNumber", o.flag);
		appendLine(sb, "frame", o.filter);
	}

}
