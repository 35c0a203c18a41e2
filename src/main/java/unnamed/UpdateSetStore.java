/*
 * Stores update profiles as versioned files under config/update, reusing the inherited profile
 * codec for the shared fields and adding the update-specific keys after them. createProfile builds
 * an object from a file name and loads it. initProfile saves the object back and keeps a
 * timestamped backup when the content really changed. Both use the same header prefix and version
 * 1.
 */
package unnamed;

import java.io.File;

/**
 * (De-)serialisiert UpdateSet-Profile ("config/update/*.update"), die neben den
 * SurfSet-Feldern auch Update-spezifische Attribute (reuseHtml, reuseOther, updateArchiv, isTest) tragen.
 */
public final class UpdateSetStore extends SurfSetCodec {

	private static final File updateDir = new File(AppConfig.instance.workDir, "config/update/");

	public UpdateSetStore(final byte[] d) {
		super(d);
	}

	private void writeUpdateSet(final StringBuilder sb, final UpdateSettings o) {
		if (o == null) return;
		super.writeProfile(sb, o);
		appendBoolean(sb, "isReuseHtml", o.reuseHtml);
		appendLine(sb, "reuseHTML", o.htmlInterval);
		appendBoolean(sb, "isReuseOther", o.reuseOther);
		appendLine(sb, "reuseOther", o.otherInterval);
		appendBoolean(sb, "isTest", o.useDefaultDir);
		appendLine(sb, "updateArchiv", o.archiveSuffixPattern);
		appendLine(sb, "reportName", o.reportName);
	}

	@Override
	public final void writeProfile(final StringBuilder sb, final SiteSet s) {
		writeUpdateSet(sb, (UpdateSettings) s);
	}

	@Override
	public final SiteSet createProfile(final String fileName) {
		UpdateSettings s = new UpdateSettings();
		// fileName endet auf ".update" (7 Zeichen)
		s.name = fileName.substring(0, fileName.length() - 7);
		// loadVersioned rewrites the file in version 1 format when its header carries an older
		// version number.
		loadVersioned(updateDir, fileName, "MM3-WebAssistant UpdateSet ", 1, s);
		return s;
	}

	@Override
	public final void initProfile(final SiteSet s) {
		UpdateSettings o = (UpdateSettings) s;
		String name = o.toString();
		String fileName = name + ".update";
		// The old bytes are read before saving so that backupIfChanged can compare them, ignoring
		// blank and # lines, and skip the backup when nothing differs.
		byte[] oldData = readBytes(updateDir, fileName);
		byte[] data = saveVersioned(updateDir, fileName, "MM3-WebAssistant UpdateSet ", 1, o);
		backupIfChanged(updateDir, name, data, oldData);
	}

	@Override
	public final void read(final PropertyMap m, final Object base) {
		UpdateSettings o = (UpdateSettings) base;
		if (o == null) return;
		// Shared profile fields are read first; each update key below overwrites its field only
		// when present.
		readProfile((SectionPropertyMap) m, o);
		if (m.containsKey("isReuseHtml"))
			o.reuseHtml = m.getBoolean("isReuseHtml", false);
		if (m.containsKey("reuseHTML"))
			o.htmlInterval = m.getString("reuseHTML", "1d");
		if (m.containsKey("isReuseOther"))
			o.reuseOther = m.getBoolean("isReuseOther", false);
		if (m.containsKey("reuseOther"))
			o.otherInterval = m.getString("reuseOther", "1w");
		if (m.containsKey("isTest"))
			o.useDefaultDir = m.getBoolean("isTest", true);
		if (m.containsKey("updateArchiv"))
			o.archiveSuffixPattern = m.getString("updateArchiv", "");
	}

	@Override
	public final void write(final StringBuilder sb, final Object base) {
		writeUpdateSet(sb, (UpdateSettings) base);
	}

}
