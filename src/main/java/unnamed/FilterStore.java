/*
 * Loads and saves named lists of SimpleUrlRule filters as text files in a folder under the work
 * directory. load and save pass the list to loadVersioned and saveVersioned with format version 1,
 * and those call back into read and write. read turns each "url" entry into a rule, and write
 * turns each rule back into a "url" line. save reads the old file bytes before writing, so that
 * backupIfChanged can compare the old content with the new.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * フィルタファイルを読み込み保存します 行末は\r\n
 */
public final class FilterStore extends AbstractConfigCodec implements Loadable {

	private File dir;
	private String logPrefix;

	/**
	 * フィルタファイルの保存先と種別を設定します
	 * 
	 * @param dirPath
	 *            保存フォルダ
	 * @param type
	 *            フィルタ種別
	 */
	public FilterStore(String dirPath, String type) {
		dir = new File(AppConfig.instance.workDir, dirPath);
		StringBuilder buf = new StringBuilder(40);
		buf.append("MM3-WebAssistant Filter-").append(type)
				.append(' ');
		// Built once per store and passed to both loadVersioned and saveVersioned, so each filter
		// type reads and writes its own header.
		logPrefix = buf.toString();
	}

	/**
	 * フィルタデータを復元します
	 * 
	 * @param name
	 *            フィルタ名
	 * @return フィルタルール
	 */
	public final List load(String name) {
		List list = new ArrayList();
		loadVersioned(dir, name, logPrefix, 1, list);
		return list;
	}

	/**
	 * フィルタをファイルに保存します
	 * 
	 * @param name
	 *            フィルタ名
	 * @param filters
	 *            フィルタデータ
	 */
	public final void save(String name, List filters) {
		String fileName = new StringBuilder(20).append(name).append(".filter")
				.toString();

		// Must run before saveVersioned overwrites the file, because prev has to hold the old
		// content for backupIfChanged.
		byte[] prev = readBytes(dir, fileName);
		byte[] current = saveVersioned(dir, fileName, logPrefix, 1, filters);
		backupIfChanged(dir, name, current, prev);
	}

	@Override
	public final void read(PropertyMap source, Object toBuf) {
		List filters = (List) toBuf;
		if (filters == null) {
			return;
		}
		List fromBuf = ((SectionPropertyMap) source).getList("url");
		if (fromBuf == null) {
			return;
		}
		for (Iterator itr = fromBuf.iterator(); itr.hasNext();) {
			// Each url value becomes one rule, appended after whatever the list already holds.
			filters.add(new SimpleUrlRule((String) itr.next()));
		}
	}

	@Override
	protected final void write(StringBuilder out, Object buf) {
		List filters = (List) buf;
		if (filters == null) {
			return;
		}
		filters.forEach((Consumer<SimpleUrlRule>) filter ->
				appendLine(out, "url", filter.getPatternText()));
	}
}
