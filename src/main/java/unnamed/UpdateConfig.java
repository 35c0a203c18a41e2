/*
 * Keeps a count and a last-update time in a version-2 file in the home config folder. applyUpdate
 * loads it through loadVersioned. When that returns -1, it tries the update/ subfolder instead,
 * and on success it writes the file to the main location with createUpdateMarker and then deletes
 * the subfolder and its files. read and write convert the two fields to and from "count" and
 * "update" lines.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 更新情報 行末は\r\n
 */
public final class UpdateConfig extends AbstractConfigCodec {

	static private final File updateDir = new File(
			AppConfig.instance.homeDir, "config/");

	static private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy.MM.dd", Locale.ENGLISH);

	/** 保存されたカウント */
	public int count;

	/** 最終更新日時 */
	public long updateTime;

	public UpdateConfig() {
		super();
	}

	/**
	 * 更新情報を取得します
	 */
	public final void applyUpdate() {
		if (loadVersioned(updateDir, "MM3-WebAssistant.update",
				"MM3-WebAssistant Update ", 2, null) == -1) {
			File updateDir2 = new File(updateDir, "update/");
			if (loadVersioned(updateDir2, "MM3-WebAssistant.update",
					"MM3-WebAssistant Update ", 2, null) >= 0) {
				createUpdateMarker();
				File[] files = updateDir2.listFiles();
				for (int i = files.length; i-- > 0;) {
					files[i].delete();
				}
				updateDir2.delete();
			}
		}
	}

	public final void createUpdateMarker() {
		saveVersioned(updateDir, "MM3-WebAssistant.update",
				"MM3-WebAssistant Update ", 2, null);
	}

	@Override
	public final void read(PropertyMap source, Object toBuf) {
		// When lastVersion is below 2, update is read as a long number. Otherwise it is read as a
		// yyyy.MM.dd day, and a missing or unparsable value leaves updateTime unchanged.
		if (lastVersion < 2) {
			updateTime = source.getLong("update", 0L);
		} else {
			try {
				updateTime = dateFormat.parse(source.getString("update", null))
						.getTime();
			} catch (Exception e) {
				// do nothing
			}
		}
		count = source.getPositiveInt("count", 1);
	}

	@Override
	protected final void write(StringBuilder out, Object buf) {
		out.append("count=").append(count).append("\r\n");
		// A zero time writes no update line, so reading it back leaves updateTime unchanged.
		if (updateTime != 0) {
			out.append("update=").append(
					dateFormat.format(new Date(updateTime))).append("\r\n");
		}
	}
}
