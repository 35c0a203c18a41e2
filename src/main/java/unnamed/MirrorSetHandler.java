/*
 * Loads and saves mirror settings as versioned text files in the mirror folder under the work
 * directory. createProfile builds a new MirrorSettings named after its file and fills it through
 * loadVersioned. initProfile saves it through saveVersioned, using the same header text and
 * version 1. writeCancel writes the inherited profile blocks, then a cancel block and the report
 * keys. read accepts that layout, and also older files that keep depth and report settings as
 * plain top-level keys.
 */
package unnamed;

import java.io.File;

/**
 * Codec für gespeicherte Spiegel-Einstellungen.
 *
 * Speichert/lädt {@link MirrorSettings}-Instanzen in/aus {@code config/mirror/<name>.mirror}
 * (MM3-WebAssistant MirrorSet 1). Neben den Basisblöcken von {@link SurfSetCodec} wird ein
 * [cancel]-Block mit den Abbruch-Bedingungen (Tiefe/Datei/Datenmenge/Zeit) sowie die
 * Berichts-Einstellungen ({@code isReport}, {@code reportName}, {@code reportMode=new|all})
 * geschrieben.
 */
public final class MirrorSetHandler extends SurfSetCodec {

	/**
	 * Shared by every instance; both loading and saving resolve file names against this folder.
	 */
	private static final File mirrorDir = new File(AppConfig.instance.workDir, "config/mirror/");

	public MirrorSetHandler(byte[] keys) {
		super(keys);
	}

	// Berichts-Modi
	private static String[] reportModes = {"new", "all"};

	/**
	 * Index 0 is "no", so a match at index i here stands for reportModes index i - 1.
	 */
	private static String[] reportModesWithNo = {"no", "new", "all"};

	@Override
	public final SiteSet createProfile(String fileName) {
		MirrorSettings cancel = new MirrorSettings();
		// Drops the last seven characters, the length of ".mirror", so "site.mirror" becomes
		// "site"; a name shorter than seven characters makes substring throw.
		cancel.name = fileName.substring(0, fileName.length() - 7);	// .mirror ext
		loadVersioned(mirrorDir, fileName, "MM3-WebAssistant MirrorSet ", 1, cancel);
		return cancel;
	}

	@Override
	public final void initProfile(SiteSet profile) {
		MirrorSettings cancel = (MirrorSettings)profile;
		// The file name is built from toString of the settings, not from the name field set in
		// createProfile.
		String name = cancel.toString();
		String fileName = name + ".mirror";
		// The previous bytes are read before saving so that backupIfChanged can compare them with
		// the newly written content.
		byte[] current = readBytes(mirrorDir, fileName);
		byte[] keys = saveVersioned(mirrorDir, fileName, "MM3-WebAssistant MirrorSet ", 1, cancel);
		backupIfChanged(mirrorDir, name, keys, current);
	}

	@Override
	public final void writeProfile(StringBuilder sb, SiteSet profile) {
		writeCancel(sb, (MirrorSettings)profile);
	}

	@Override
	public final void write(StringBuilder sb, Object arg) {
		writeCancel(sb, (MirrorSettings)arg);
	}

	private void writeCancel(StringBuilder sb, MirrorSettings cancel) {
		if (cancel == null) return;

		// The inherited profile blocks come first, and the cancel block follows them.
		super.writeProfile(sb, cancel);

		// Each limit is written right after its on/off flag, and the block is closed by the "]"
		// line below.
		sb.append("[cancel\n");

		appendBoolean(sb, "withDepth", cancel.withDepth);
		appendLong(  sb, "depth", cancel.depth);
		appendBoolean(sb, "withFile", cancel.withFile);
		appendLong(  sb, "file", cancel.file);
		appendBoolean(sb, "withVolume", cancel.withVolume);
		appendLong(  sb, "volume", cancel.volume);
		appendBoolean(sb, "withTime", cancel.withTime);
		appendLong(  sb, "time", cancel.time);
		sb.append("]\n");

		appendBoolean(sb, "isReport", cancel.isReport);
		appendLine(   sb, "reportName", cancel.reportName);
		// Only "new" or "all" is written here; whether a report is made at all is carried by
		// isReport.
		appendChoice( sb, "reportMode", cancel.reportMode, reportModes);
	}

	@Override
	public final void read(PropertyMap properties, Object arg) {
		MirrorSettings cancel = (MirrorSettings)arg;
		if (cancel == null) return;

		readProfile((SectionPropertyMap)properties, cancel);

		// eigener [cancel]-Block, sonst withDepth/depth auf oberster Ebene
		Object list = properties.get("cancel");
		// In each branch a field changes only when its key is present, so missing keys keep the
		// values already in cancel.
		if ((list != null) && (list instanceof PropertyMap)) {
			PropertyMap pm = (PropertyMap)list;
			if (pm.containsKey("withDepth")) cancel.withDepth = pm.getBoolean("withDepth",  true);
			if (pm.containsKey("depth"))     cancel.depth     = pm.getPositiveInt("depth",    10);
			if (pm.containsKey("withFile"))  cancel.withFile  = pm.getBoolean("withFile", false);
			if (pm.containsKey("file"))      cancel.file      = pm.getPositiveInt("file",   0x3e8);
			if (pm.containsKey("withVolume")) cancel.withVolume = pm.getBoolean("withVolume", false);
			if (pm.containsKey("volume"))    cancel.volume    = pm.getPositiveInt("volume", 0x3e8);
			if (pm.containsKey("withTime"))  cancel.withTime  = pm.getBoolean("withTime", false);
			if (pm.containsKey("time"))      cancel.time      = pm.getPositiveInt("time",   0x3e8);
		} else {
			// Without a cancel block, only the depth settings are read, from the top level.
			if (properties.containsKey("withDepth")) cancel.withDepth = properties.getBoolean("withDepth",  true);
			if (properties.containsKey("depth"))     cancel.depth     = properties.getPositiveInt("depth",    10);
		}

		// isReport + reportMode, oder ältere Form report=no|new|all
		if (properties.containsKey("isReport")) {
			cancel.isReport = properties.getBoolean("isReport", true);
			if (properties.containsKey("reportMode")) {
				cancel.reportMode = indexOfName(properties.getString("reportMode", null), reportModes, 0);
			} else if (properties.containsKey("report")) {
				// When isReport is present but reportMode is missing, the older report key is
				// looked up without its "no" entry.
				cancel.reportMode = indexOfName(properties.getString("report", null), reportModes, 0);
			}
		} else if (properties.containsKey("report")) {
			// Example: report=all gives i = 2, so isReport becomes true and reportMode 1;
			// report=no gives i = 0, so isReport becomes false.
			int i = indexOfName(properties.getString("report", null), reportModesWithNo, 0);
			if (i == 0) {
				cancel.isReport = false;
				cancel.reportMode = 0;
			} else {
				cancel.isReport = true;
				cancel.reportMode = i - 1;
			}
		}
	}
}
