/*
 * Moves SurfSetSelector settings to and from a property map. read delegates to loadSettings, which
 * overwrites a field only when its key is present, so absent keys leave the current values. write
 * emits the same keys from the selector. A null selector loads nothing and writes nothing.
 */
package unnamed;

import java.io.File;

public final class UtilityConfig extends AbstractConfigCodec {

	public static final File utilityDir = new File(AppConfig.instance.workDir,
			"config/utility/");

	public static void loadSettings(final PropertyMap pvt,
			final SurfSetSelector surfSetSelector) {
		if (surfSetSelector == null) {
			return;
		}
		if (pvt.containsKey("surfSet")) {
			surfSetSelector.name = pvt.getString("surfSet", null);
		}
		if (pvt.containsKey("sourceCacheArchive")) {
			// Archive paths go through toFile, so a blank setting clears the field to null.
			surfSetSelector.selectedFile = toFile(
					pvt.getString("sourceCacheArchive", null));
		}
		if (pvt.containsKey("targetCacheArchive")) {
			surfSetSelector.extraFile = toFile(
					pvt.getString("targetCacheArchive", null));
		}
		if (pvt.containsKey("isTest")) {
			surfSetSelector.enabled = pvt.getBoolean("isTest", true);
		}
		if (pvt.containsKey("isClear")) {
			// The isClear key is read here but not written by write below.
			surfSetSelector.changed = pvt.getBoolean("isClear", false);
		}
		if (pvt.containsKey("frame")) {
			// The frame string is parsed by WindowBounds along with the numeric fallbacks passed
			// here.
			surfSetSelector.bounds = new WindowBounds(
					pvt.getString("frame", null), 10, 10, 560,
					720);
		}
		if (pvt.containsKey("split")) {
			surfSetSelector.width = pvt.getPositiveInt("split",
					295);
		}
	}

	/**
	 * Trims the text, so "  a.zip " gives File("a.zip"); null or blank text gives null.
	 */
	private static File toFile(final String s) {
		String trimmed;
		File file;
		if (s != null && !(trimmed = s.trim()).isEmpty()) {
			file = new File(trimmed);
		} else {
			file = null;
		}
		return file;
	}

	@Override
	public final void read(final PropertyMap propertyMap, final Object o) {
		loadSettings(propertyMap, (SurfSetSelector) o);
	}

	@Override
	protected final void write(final StringBuilder sb, final Object o) {
		final SurfSetSelector surfSetSelector = (SurfSetSelector) o;
		final StringBuilder sb2 = sb;
		if (surfSetSelector != null) {
			AbstractConfigCodec.appendLine(sb2, "surfSet",
					surfSetSelector.name);
			AbstractConfigCodec.appendLine(sb2, "sourceCacheArchive",
					surfSetSelector.selectedFile);
			AbstractConfigCodec.appendLine(sb2, "targetCacheArchive",
					surfSetSelector.extraFile);
			AbstractConfigCodec.appendBoolean(sb2, "isTest",
					surfSetSelector.enabled);
			AbstractConfigCodec.appendLine(sb2, "frame",
					surfSetSelector.bounds);
			AbstractConfigCodec.appendLine(sb2, "split",
					surfSetSelector.width);
		}
	}
}
