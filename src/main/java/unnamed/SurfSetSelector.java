/*
 * Holds the surf set chosen for startup together with window bounds and flags, and applySelection
 * makes that choice current. applySelection starts from the console's selected profile and
 * switches to the profile called name when the names differ and that profile exists. It then moves
 * selectedFile to the front of that profile's cache folders, or inserts it there when it is
 * absent.
 */
package unnamed;

import java.io.File;

/**
 * 選択する動作セットを保持し 適用します
 */
public final class SurfSetSelector {

	public boolean enabled;

	public boolean changed;

	public PropertyMap settings;

	public WindowBounds bounds;

	public int width;

	/**
	 * 選択する動作セット名
	 */
	public String name;

	/**
	 * 動作セットのファイル一覧の先頭に置くファイル
	 */
	public File selectedFile;

	/**
	 * 選択された動作セット
	 */
	Profile selectedSurfSet;

	public File extraFile;

	protected static final AppConfig app = AppConfig.instance;

	public SurfSetSelector() {
		name = null;
		selectedFile = null;
		extraFile = null;
		selectedSurfSet = null;
		enabled = true;
		changed = false;
		settings = null;
		bounds = new WindowBounds(10, 10, 560, 720);
		width = 295;
	}

	final void applySelection() {
		selectedSurfSet = (Profile) app.console.getSelectedItem();
		int index;
		if (name != null && !name.equals(selectedSurfSet.name)
				&& (index = app.console.indexOfName(name)) >= 0) {
			selectedSurfSet = app.console.getProfileAt(index);
			app.console.setSelectedItem(selectedSurfSet);
		}
		if (selectedFile != null) {
			index = selectedSurfSet.cacheDirs.length;
			File[] buf;
			int i = index;
			while (i-- > 0) {
				// A match at i is swapped with slot 0; for example, [A,B,C] with B gives [B,A,C].
				// Integer.MIN_VALUE then marks that a match was found.
				if (selectedFile.equals(selectedSurfSet.cacheDirs[i])) {
					if (i != 0) {
						selectedSurfSet.cacheDirs[i] = selectedSurfSet.cacheDirs[0];
						selectedSurfSet.cacheDirs[0] = selectedFile;
					}
					i = Integer.MIN_VALUE;
					break;
				}
			}
			if (i != Integer.MIN_VALUE) {
				(buf = new File[index + 1])[0] = selectedFile;
				System.arraycopy(selectedSurfSet.cacheDirs, 0, buf, 1,
						index);
				selectedSurfSet.cacheDirs = buf;
			}
		}
		if (!enabled && extraFile == null) {
			enabled = true;
		}
	}
}
