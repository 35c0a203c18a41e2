/*
 * Stores one surf set name as a single "name" line in surfSet.meta in the surfSet folder, format
 * version 2. The name travels in a StringBuilder: saveMeta writes it out and read appends to it.
 */
package unnamed;

import java.io.File;

/**
 * 動作セットメタを復元し 読み込み保存します 行末は\r\n
 */
public final class SurfSetMetaConfig extends AbstractConfigCodec {

	static public final File surfSetDir = new File(
			AppConfig.instance.workDir, "config/surfSet/");

	/**
	 * 動作セットメタをテキストファイルに保存します
	 * 
	 * @param surfSetName
	 *            動作セット名
	 */
	public final void saveMeta(StringBuilder surfSetName) {
		saveVersioned(surfSetDir, "surfSet.meta",
				"MM3-WebAssistant SurfSetMeta ", 2, surfSetName);
	}

	@Override
	public final void read(PropertyMap source, Object buf) {
		StringBuilder bufx = (StringBuilder) buf;
		if (bufx == null) {
			return;
		}
		String property;
		// A missing or blank name leaves the buffer unchanged; otherwise the trimmed name is
		// appended, so callers pass an empty builder.
		if ((property = source.getString("name", null)) == null
				|| (property = property.trim()).length() <= 0) {
			return;
		}
		bufx.append(property);
	}

	@Override
	protected final void write(StringBuilder out, Object buf) {
		StringBuilder bufx = (StringBuilder) buf;
		if (bufx == null) {
			return;
		}
		appendLine(out, "name", bufx);
	}
}
